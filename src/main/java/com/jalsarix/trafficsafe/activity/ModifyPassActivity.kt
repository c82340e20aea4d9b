/*
 * Lets the user set a new password, confirmed by an SMS code sent to the mobile number saved in
 * SPUtils. initViews shows that saved number. The get-code button sends a code request through
 * Api.smsCode, and on success starts a countdown that keeps the button disabled. The next button
 * checks the password fields and the code, then submit sends them to Api.modifyPassword. Each Api
 * callback does its UI work inside runOnUiThread, and a successful change opens LoginActivity and
 * closes this screen.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.SPUtils
import kotlinx.android.synthetic.main.activity_modify_pass.*
import java.util.Timer
import java.util.TimerTask

class ModifyPassActivity : BaseActivity() {

    /**
     * Filled from SPUtils key "mobile" in initViews (empty string if the key is absent), then
     * reread from the displayed text before each code request.
     */
    private var mobile = ""
    /**
     * countdownTimer and count are set by getCode's success handler and read by the timer task on
     * each tick; count is the number of seconds left.
     */
    var countdownTimer: Timer? = null
    var count: Int = 0

    override fun initViews() {
        setContentView(R.layout.activity_modify_pass)
        tvTitle.text = "修改密码"
        mobile = SPUtils.get(MyApplication.appContext, "mobile", "") as String
        tv_modify_mobile.text = mobile
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.btnTitleLeft -> {
                finish()
            }

            R.id.tv_modify_pass_next -> {
                // Checks run in order: new password empty, then the two passwords differ, then the
                // code is empty; the first failing check shows its message and stops.
                if (TextUtils.isEmpty(et_modify_new_pass.text.toString())) {
                    showMessage("请填写新密码")
                    return
                }
                if (et_modify_new_pass.text.toString() != et_modify_re_pass.text.toString()) {
                    showMessage("两次密码输入不一致")
                    return
                }

                val input_yzm = et_modify_yzm.text.toString()
                // Trimming before the check rejects a code made only of spaces.
                if (TextUtils.isEmpty(input_yzm.trim())) {
                    showMessage("请填写验证码")
                    return
                }
                submit()
            }

            R.id.tv_modify_get_code -> {
                // The number comes from the displayed text, not the stored field, so an empty
                // label blocks the request.
                mobile = tv_modify_mobile.text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showMessage("请填写手机号码")
                    return
                }
                getCode()
            }


        }
    }

    private fun submit() {
        showProgessDialog(true)

        // Only the code is trimmed; both passwords are sent exactly as typed, even though they
        // already matched.
        val yzm = et_modify_yzm.text.toString().trim()
        val newpass = et_modify_new_pass.text.toString()
        val repass = et_modify_re_pass.text.toString()


        Api.modifyPassword(yzm, newpass, repass, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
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


    private fun getCode() {
        showProgessDialog(true)
        Api.smsCode(mobile, "4", object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Disabled right away so the user cannot request another code until the
                    // countdown re-enables it.
                    tv_modify_get_code.isEnabled = false
                    countdownTimer = Timer()
                    count = 60
                    // Delay 0 and period 1000 ms: the first tick runs at once and takes count from
                    // 60 to 59, so the label shows 59 down to 0, and the tick after 0 restores the
                    // button.
                    countdownTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                if (count < 1) {// 时间结束
                                    tv_modify_get_code.isEnabled = true
                                    tv_modify_get_code.text = "获取验证码"
                                    tv_modify_get_code.setTextColor(ContextCompat.getColor(this@ModifyPassActivity,R.color.home))
                                    // Inside the task this cancel() is TimerTask.cancel(), so only
                                    // this countdown task stops running.
                                    cancel()    //停止请求倒计时
                                } else {
                                    count--
                                    tv_modify_get_code.text = "请稍后(" + count + ")"
                                    tv_modify_get_code.setTextColor(ContextCompat.getColor(this@ModifyPassActivity,R.color.gray))
                                }
                            }
                        }

                    }, 0, 1000)    //倒计时开始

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
