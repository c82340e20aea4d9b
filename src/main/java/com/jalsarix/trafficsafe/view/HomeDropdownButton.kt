/*
 * Text label that, when tapped, lists the current systems by title in a single-column popup and
 * hands the picked bean to the listener. Unlike DropdownButton, it leaves its own text unchanged.
 */
package com.jalsarix.trafficsafe.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalsarix.trafficsafe.version.entity.GeneralSwitchEntity

/**
 * The home page's system switch; a tap drops down the systems by title and reports the one picked.
 */
class HomeDropdownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface OnDropItemSelectListener {
        fun onDropItemSelect(dataBean: GeneralSwitchEntity.DataBean)
    }

    private var listener: OnDropItemSelectListener? = null
    private var items: List<GeneralSwitchEntity.DataBean> = emptyList()

    init {
        setOnClickListener {
            // Uses the list as it is at tap time; an empty list shows no popup, and a null title
            // shows as blank.
            DropdownButton.showDropList(this, items.map { it.title }, false) { position -> listener?.onDropItemSelect(items[position]) }
        }
    }

    fun setOnDropItemSelectListener(listener: OnDropItemSelectListener) {
        this.listener = listener
    }

    fun setData(data: List<GeneralSwitchEntity.DataBean>) {
        items = data
    }
}
