/*
 * Resets a forgotten password in two steps through Api. The get-code action checks the mobile
 * field and requests an SMS code. On success, a one-second Timer counts the button down from 60
 * while it stays disabled. The submit action validates the code, the new password, its repeat and
 * the mobile number, then calls Api.forgetPassword; on success it opens LoginActivity and closes
 * this screen. Each Api callback does its UI work inside runOnUiThread and first dismisses the
 * progress dialog shown before the call.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api

import kotlinx.android.synthetic.main.activity_forget_pass.*

import java.util.Timer
import java.util.TimerTask

/**
 * 忘记密码界面
 */
class ForgetPassActivity : BaseActivity() {

    /**
     * A new Timer is created on each successful code request, and count holds the seconds left;
     * getCode and its timer task share both fields.
     */
    private var countdownTimer: Timer? = null
    private var count = 0
    override fun initViews() {
        setContentView(R.layout.activity_forget_pass)
    }



    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_get_code -> {
                if (TextUtils.isEmpty(tv_old_mobile.text.toString())) {
                    showMessage("请填写手机号码")
                    return
                }
                getCode()
            }
            R.id.tv_forget_pass -> {
                // Only the code is trimmed. The passwords and the mobile number are checked
                // exactly as typed, so a value made only of spaces passes those checks.
                if (TextUtils.isEmpty(et_old_yzm.text.toString().trim())) {
                    showMessage("请填写验证码")
                    return
                }
                if (TextUtils.isEmpty(tv_forget_newpass.text.toString())) {
                    showMessage("请填写新密码")
                    return
                }
                // The checks run in this order, and the first one that fails shows its message and
                // returns, so submit() is reached only when all four pass.
                if (tv_forget_newpass.text.toString() != tv_forget_repass.text.toString()) {
                    showMessage("两次密码输入不一致")
                    return
                }
                if (TextUtils.isEmpty(tv_old_mobile.text.toString())) {
                    showMessage("请填写手机号码")
                    return
                }
                submit()
            }
            R.id.tv_cancel -> {
                finish()
            }
        }
    }

    private fun submit() {
        showProgessDialog(true)
        Api.forgetPassword(tv_old_mobile.text.toString(),
                et_old_yzm.text.toString().trim(),
                tv_forget_newpass.text.toString(),
                tv_forget_repass.text.toString(),
                object : Cback<BaseEntity> {
                    override fun onSuccess(data: BaseEntity) {
                        runOnUiThread {
                            dialogCancel()
                            // A null msg shows an empty message; either way the user is then sent
                            // to LoginActivity.
                            showMessage(data.msg ?: "")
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

    /**
     * 获取验证码
     */
    private fun getCode() {
        showProgessDialog(true)
        Api.smsCode(tv_old_mobile.text.toString(), "4", object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    tv_get_code.isEnabled = false
                    countdownTimer = Timer()
                    count = 60
                    // The task runs once at once and then every 1000 ms. Starting from 60, the
                    // ticks show 59 down to 0, and the 61st tick finds count at 0 and re-enables
                    // the button in the home colour, so the button stays locked for about 60
                    // seconds.
                    countdownTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                if (count >= 1) {
                                    --count
                                    tv_get_code.text = "请稍后($count)"
                                    tv_get_code.setTextColor(ContextCompat.getColor(this@ForgetPassActivity, R.color.gray))
                                } else {
                                    tv_get_code.isEnabled = true
                                    tv_get_code.text = "获取验证码"
                                    tv_get_code.setTextColor(ContextCompat.getColor(this@ForgetPassActivity, R.color.home))
                                    // Inside the TimerTask, this cancel() stops further runs of
                                    // the task.
                                    cancel()
                                }
                            }
                        }
                    }, 0, 1000)
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }

            }
        }
        )
    }
}
