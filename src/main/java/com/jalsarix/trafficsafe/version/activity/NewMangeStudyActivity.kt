/*
 * Hosts ManageChildFragment in the frame container with a fixed title, and the side drawer button
 * finishes the activity. On first launch onCreate adds the fragment under fragmentTag. On
 * recreation it finds the restored fragment by that same tag and shows it.
 */
package com.jalsarix.trafficsafe.version.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.fragment.ManageChildFragment

class NewMangeStudyActivity : BaseActivity() {

    private lateinit var mainFragment: ManageChildFragment
    private val fragmentTag = "NewMangeStudyActivity"

    override fun initViews() {
        setContentView(R.layout.new_activity_fragment)
        findViewById<TextView>(R.id.tvTitle).text = "学习提醒"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored state means the fragment already exists, so it is reused by tag. The non-null
        // cast throws if the tag lookup returns nothing.
        if (savedInstanceState != null) {
            mainFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as ManageChildFragment
            val ft = supportFragmentManager.beginTransaction()
            ft.show(mainFragment).commit()
        } else {
            mainFragment = ManageChildFragment.newInstance()
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.frame, mainFragment, fragmentTag).commit()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.fl_side_drawer -> {
                finish()
            }
        }
    }
}
