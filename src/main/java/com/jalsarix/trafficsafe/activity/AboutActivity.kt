/*
 * Shows the About screen: sets the title and a version label built from the app's version name,
 * and closes when the back icon is tapped.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.utils.Utils

class AboutActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_about_us)
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = "关于我们"

        val tv_about_version: TextView = findViewById(R.id.tv_about_version)
        tv_about_version.text = "版本号：" + Utils.getVersionName(context)
    }

    /**
     * Only the back icon is handled; clicks on any other view do nothing.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }
}
