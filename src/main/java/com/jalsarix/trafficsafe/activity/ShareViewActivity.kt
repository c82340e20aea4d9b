/*
 * Displays the image whose address arrives in the "url" extra, as sent by ShareActivity, loading
 * it with Glide. The back button closes the screen.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

class ShareViewActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_share_view)
        findViewById<TextView>(R.id.tvTitle).text = "面对面邀请"
        Glide.with(context).load(intent.getStringExtra("url"))
            .into(findViewById<ImageView>(R.id.iv_share_view))
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }

}
