package com.jalsarix.trafficsafe.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.jalsarix.trafficsafe.entity.DropBean

/**
 * A filter label; a tap drops down its options as a list (setData) or a grid of three columns
 * (setGridData). Picking one shows its name on the label and reports its position.
 */
class DropdownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface OnDropItemSelectListener {
        fun onDropItemSelect(position: Int)
    }

    private var listener: OnDropItemSelectListener? = null
    private var items: List<DropBean> = emptyList()
    private var grid = false

    init {
        setOnClickListener {
            showDropList(this, items.map { it.name }, grid) { position ->
                text = items[position].name
                listener?.onDropItemSelect(position)
            }
        }
    }

    fun setOnDropItemSelectListener(listener: OnDropItemSelectListener) {
        this.listener = listener
    }

    fun setData(data: MutableList<DropBean>) {
        items = data
        grid = false
    }

    fun setGridData(data: MutableList<DropBean>) {
        items = data
        grid = true
    }

    companion object {
        /**
         * Shows names below anchor in a popup and hands the tapped position to onPick; no names,
         * no popup.
         */
        fun showDropList(anchor: View, names: List<String?>, grid: Boolean, onPick: (Int) -> Unit) {
            if (names.isEmpty()) return
            val list: AbsListView = if (grid) GridView(anchor.context).apply { numColumns = 3 } else ListView(anchor.context)
            list.setBackgroundColor(Color.WHITE)
            list.adapter = ArrayAdapter(anchor.context, android.R.layout.simple_list_item_1, names.map { it.orEmpty() })
            val popup = PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            list.setOnItemClickListener { _, _, position, _ ->
                popup.dismiss()
                onPick(position)
            }
            popup.showAsDropDown(anchor)
        }
    }
}
