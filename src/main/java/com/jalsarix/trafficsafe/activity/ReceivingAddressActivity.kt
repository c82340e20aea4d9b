/*
 * Collects a recipient name, phone and address and submits them with the city, post and company
 * ids passed in by the launching Intent. The phone field is prefilled from the "mobile"
 * preference. On success it stores "authReal" as "1", opens MainActivity and finishes. On error it
 * closes the progress dialog and shows the error.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils

class ReceivingAddressActivity: BaseActivity() {
    private var city_id: String = ""
    private var post_id: String = ""
    private var company_id: String = ""

    override fun initViews() {
        setContentView(R.layout.activity_receiving_address)
        // A missing extra becomes an empty string, so submitUserInfo always sends non-null ids,
        // even when the caller passed none.
        city_id = intent.getStringExtra("city_id") ?: ""
        post_id = intent.getStringExtra("post_id") ?: ""
        company_id = intent.getStringExtra("company_id") ?: ""

        val mobile = SPUtils.get(MyApplication.appContext, "mobile", "") as String
        findViewById<EditText>(R.id.et_submit_phone).setText(mobile)
        findViewById<TextView>(R.id.tvRight).setText("不要教材")
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.imgBack -> finish()
            // Both buttons run the same submission, and no field is checked first, so blank inputs
            // go straight to the request.
            R.id.tv_submit_user_info -> submitUserInfo()
            R.id.btnSubmit -> submitUserInfo()
        }

    }

    private fun submitUserInfo() {
        showProgessDialog(true)
        Api.submitUserInfo(city_id, post_id, company_id, findViewById<EditText>(R.id.et_submit_recipients).text.toString(),
            findViewById<EditText>(R.id.et_submit_phone).text.toString(),
            findViewById<EditText>(R.id.et_submit_direction).text.toString(),
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    // Dialog, preference and navigation work is posted to the UI thread, because
                    // the callback's thread is not assumed here.
                    runOnUiThread {
                        dialogCancel()
                        showMessage("提交成功")
                        // The flag is written before MainActivity starts, so it is already set
                        // when that screen opens.
                        SPUtils.put(MyApplication.appContext, "authReal", "1")
                        startActivity(Intent(context, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread {
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            })
    }
}
