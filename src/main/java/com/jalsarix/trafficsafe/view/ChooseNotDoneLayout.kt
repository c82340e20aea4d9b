package com.jalsarix.trafficsafe.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout

/**
 * The given numbers as a grid of three columns; a tap selects or deselects one and reports it.
 */
class ChooseNotDoneLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    interface onChoseMoneyListener {
        fun chooseMoney(position: Int, isCheck: Boolean, count: Int)
    }

    private var listener: onChoseMoneyListener? = null

    init {
        columnCount = 3
    }

    fun setOnChoseMoneyListener(listener: onChoseMoneyListener) {
        this.listener = listener
    }

    fun setMoneyData(data: ArrayList<Int>) {
        removeAllViews()
        data.forEachIndexed { position, count ->
            addView(ChooseMoneyLayout.chooseItem(this, count.toString()) { checked -> listener?.chooseMoney(position, checked, count) })
        }
    }
}
