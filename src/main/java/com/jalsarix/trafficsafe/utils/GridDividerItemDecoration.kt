package com.jalsarix.trafficsafe.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid lines of the given width in pixels to the right of and below every cell.
 */
class GridDividerItemDecoration(private val size: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#E5E5E5") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), (child.bottom + size).toFloat(), paint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + size).toFloat(), (child.bottom + size).toFloat(), paint)
        }
    }
}
