/*
 * Verifies a phone number by SMS code. The get-code button requests a code of type "1" for the
 * typed number, and once the code is sent it disables itself and runs a countdown once a second.
 * The next button submits the number and the code. The mobile field is shared across these steps:
 * initViews seeds it from the "mobilePhone" preference, a get-code click overwrites it with the
 * typed text, and submitReg sends whatever it holds at that moment. On success the number is saved
 * under "mobile" and LoginActivity opens.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils

import java.util.Timer
import java.util.TimerTask

class RegisterAuthActivity : BaseActivity() {

    /**
     * Replaced by a new Timer on each successful code request.
     */
    var countdownTimer: Timer? = null
    /**
     * Seconds left in the countdown. It is set to 60 when a code is sent and counted down by the
     * timer task.
     */
    var count = 0
    var mobile = ""

    override fun initViews() {
        setContentView(R.layout.activity_mobile_auth)
        mobile = SPUtils.get(MyApplication.appContext, "mobilePhone", "") as String
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.imgBack -> finish()
            R.id.tv_auth_get_code -> {
                // The text is trimmed before the empty check, so a number of only spaces is
                // rejected.
                mobile = findViewById<EditText>(R.id.tv_auth_mobile).text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showMessage("请填写手机号码")
                    return
                }
                // mobile now holds the typed number, which submitReg will send later unless it is
                // overwritten again.
                getCode()
            }
            R.id.tv_auth_phone_next -> {
                val yzm = findViewById<EditText>(R.id.tv_reg_yzm).text.toString()
                // Only the trimmed code is checked here, and submitReg trims it again, so
                // surrounding spaces are never sent.
                if (TextUtils.isEmpty(yzm.trim())) {
                    showMessage("请填写验证码")
                    return
                }
                submitReg()
            }
        }

    }

    private fun submitReg() {
        showProgessDialog(true)
        Api.regCode(mobile, findViewById<EditText>(R.id.tv_reg_yzm).text.toString().trim(), object : Cback<BaseEntity>{
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A null message shows as empty text.
                    showMessage(data.msg ?: "")
                    // ReceivingAddressActivity reads this "mobile" value to prefill its phone
                    // field.
                    SPUtils.put(MyApplication.appContext, "mobile", mobile)
                    startActivity(Intent(context, LoginActivity::class.java))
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

    private fun getCode() {
        showProgessDialog(true)
        Api.smsCode(
            mobile, "1",
            object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    runOnUiThread {
                        dialogCancel()
                        // The button stays disabled until the countdown's final tick re-enables
                        // it, which blocks repeat requests while the countdown runs.
                        findViewById<TextView>(R.id.tv_auth_get_code).isEnabled = false
                        countdownTimer = Timer()
                        count = 60
                        // With delay 0, the first tick runs at once and takes count from 60 to 59.
                        // After 60 ticks count is 0 and the label shows 0. The 61st tick, about 60
                        // seconds after the start, restores the button.
                        countdownTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                runOnUiThread {
                                    // Focus moves to the code field on every tick, not only on the
                                    // first one.
                                    findViewById<EditText>(R.id.tv_reg_yzm).requestFocus()
                                    if (count >= 1) {
                                        count--
                                        findViewById<TextView>(R.id.tv_auth_get_code).text = "请稍后(" + count + ")"
                                        findViewById<TextView>(R.id.tv_auth_get_code).setTextColor(ContextCompat.getColor(this@RegisterAuthActivity, R.color.gray))
                                    } else {
                                        findViewById<TextView>(R.id.tv_auth_get_code).isEnabled = true
                                        findViewById<TextView>(R.id.tv_auth_get_code).text = "获取验证码"
                                        findViewById<TextView>(R.id.tv_auth_get_code).setTextColor(ContextCompat.getColor(this@RegisterAuthActivity, R.color.home))
                                        // This cancels only this TimerTask, ending the repeats.
                                        // The Timer held in countdownTimer is left as is.
                                        cancel()
                                    }
                                }
                            }
                        }, 0, 1000)
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread{
                        dialogCancel()
                        showErrMsg(errCode, errorDesc)
                    }
                }
            }
        )

    }
}
