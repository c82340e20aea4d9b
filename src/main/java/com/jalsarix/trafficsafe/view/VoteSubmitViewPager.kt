package com.jalsarix.trafficsafe.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The ViewPager of the exercise pages, one question a page.
 */
class VoteSubmitViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
