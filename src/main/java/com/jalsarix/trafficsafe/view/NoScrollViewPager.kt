package com.jalsarix.trafficsafe.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages do not follow swipes while isNoScroll is true; pages change only through
 * currentItem, without the slide animation.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var isNoScroll = false

    override fun onTouchEvent(ev: MotionEvent): Boolean = !isNoScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !isNoScroll && super.onInterceptTouchEvent(ev)

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !isNoScroll)
    }
}
