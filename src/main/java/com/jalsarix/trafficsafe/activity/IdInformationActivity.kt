/*
 * Shows the ID-card information form and sets the right-hand header text to "跳过" (skip). The
 * cancel button closes the screen. initViews calls initData last, and its body is empty.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity

import kotlinx.android.synthetic.main.activity_id_information.*

/**
 * 填写身份证信息
 */
class IdInformationActivity : BaseActivity() {
    override fun initViews() {
        setContentView(R.layout.activity_id_information)

        tvRight.text = "跳过"

        initData()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                finish()
            }
        }
    }

    private fun initData(){

    }
}
