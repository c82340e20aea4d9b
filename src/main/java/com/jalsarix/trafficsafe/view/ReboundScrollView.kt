/*
 * Rubber-band overscroll: drags beyond an edge move the first child's translationY instead of
 * scrolling, and lifting the finger animates it back.
 */
package com.jalsarix.trafficsafe.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * ScrollView whose content follows the finger past the top or bottom edge, at half the distance,
 * and springs back when released.
 */
class ReboundScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private var lastY = 0f

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val content = getChildAt(0) ?: return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - lastY
                lastY = ev.y
                val atEdge = (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))
                // Once displaced, moves keep translating in either direction rather than
                // scrolling; for example, 40px of finger travel moves the content 20px.
                if (atEdge || content.translationY != 0f) {
                    content.translationY += dy / 2
                    return true
                }
            }
            // Springs back over 300ms whether the gesture ended or was cancelled.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> content.animate().translationY(0f).setDuration(300).start()
        }
        return super.onTouchEvent(ev)
    }
}
