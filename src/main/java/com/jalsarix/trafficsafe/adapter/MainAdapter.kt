package com.jalsarix.trafficsafe.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * MainActivity's tab pages, without titles.
 */
class MainAdapter(fm: FragmentManager, fragments: ArrayList<Fragment>) : FragAdapter(fm, fragments, null)
