/*
 * Builds one toggle cell per post in a three-column grid and reports each toggle to a listener
 * with the post's index and bean. Selection lives only in each cell's isSelected flag. Several
 * posts can therefore be selected at once, and a new setMoneyData call drops every selection along
 * with the old cells.
 */
package com.jalsarix.trafficsafe.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.entity.RegPostEntity

/**
 * The posts as a grid of three columns; a tap selects or deselects a post and reports it.
 */
class ChooseMoneyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    interface onChoseMoneyListener {
        fun chooseMoney(position: Int, isSelect: Boolean, postBean: RegPostEntity.DataBean)
    }

    private var listener: onChoseMoneyListener? = null

    init {
        columnCount = 3
    }

    fun setOnChoseMoneyListener(listener: onChoseMoneyListener) {
        this.listener = listener
    }

    fun setMoneyData(data: List<RegPostEntity.DataBean>) {
        removeAllViews()
        // The lambda reads listener when tapped, so a listener set after the data still hears
        // taps.
        data.forEachIndexed { position, bean ->
            addView(chooseItem(this, bean.postName) { selected -> listener?.chooseMoney(position, selected, bean) })
        }
    }

    companion object {
        /**
         * A cell of width 1/3 whose tap toggles its selected look and reports the new state.
         */
        fun chooseItem(grid: GridLayout, text: String?, onToggle: (Boolean) -> Unit): TextView {
            val pad = (10 * grid.resources.displayMetrics.density).toInt()
            return TextView(grid.context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                // Width 0 with weight 1f splits the grid width evenly; at density 2 the pad is
                // 20px and each margin 10px.
                layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0; setMargins(pad / 2, pad / 2, pad / 2, pad / 2) }
                showSelected(this, false)
                setOnClickListener {
                    // Flip, repaint, then report, so the listener sees the state the cell now
                    // shows.
                    isSelected = !isSelected
                    showSelected(this, isSelected)
                    onToggle(isSelected)
                }
            }
        }

        /**
         * Selected cells use the app's home colour with white text; unselected cells use a light
         * grey with dark text.
         */
        private fun showSelected(view: TextView, selected: Boolean) {
            val home = ContextCompat.getColor(view.context, R.color.home)
            view.setBackgroundColor(if (selected) home else Color.parseColor("#F2F2F2"))
            view.setTextColor(if (selected) Color.WHITE else Color.parseColor("#333333"))
        }
    }
}
