/*
 * Lets a signed-in user move their account to a new phone number. The number saved under "mobile"
 * is loaded at start. A code is requested for the number typed into the field, and the entered
 * code is then sent with that number to change it. A successful code request starts a Timer task
 * that locks the send button for a 60-second countdown. A successful change stores the new number
 * under "mobile" and opens LoginActivity. Every network callback and timer tick does its view work
 * inside runOnUiThread.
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
import kotlinx.android.synthetic.main.activity_new_mobile_auth.*
import java.util.Timer
import java.util.TimerTask

class NewMobileAuthActivity : BaseActivity() {
    private var countdownTimer: Timer? = null
    /**
     * Seconds left before the send button comes back; set to 60 on each successful code request
     * and lowered by one per timer tick.
     */
    private var count = 0
    private var mobile:String=""

    override fun initViews() {
        setContentView(R.layout.activity_new_mobile_auth)
        // This saved number is the default. If the user taps next without ever requesting a code,
        // changeMobile sends this number.
        mobile=SPUtils.get(MyApplication.appContext,"mobile","") as String
    }


    override fun clickButton(v: View) {
        when (v.id) {
            R.id.tv_auth_phone_next->{
                val code=et_new_yzm.text.toString()
                if(TextUtils.isEmpty(code.trim())){
                    showMessage("请填写验证码")
                    return
                }
                changeMobile()
            }
            R.id.iv_close-> {finish()}
            R.id.tv_new_get_code->{
                // The number taken here is the one changeMobile sends, so edits to the field after
                // requesting a code are not used.
                mobile=et_new_mobile.text.toString().trim()
                if(TextUtils.isEmpty(mobile)){
                    showMessage("请填写手机号码")
                    return
                }
                getCode()
            }
        }
    }

    private fun changeMobile(){
        showProgessDialog(true)
     Api.changeMobile(mobile,et_new_yzm.text.toString().trim(),object : Cback<BaseEntity> {
         override fun onSuccess(data: BaseEntity) {
             runOnUiThread {
                 dialogCancel()
                 showMessage(data.msg ?: "")
                 // The number is saved only in onSuccess, so a failed change leaves the stored
                 // number as it was.
                 SPUtils.put(MyApplication.appContext,"mobile",mobile)
                 startActivity(Intent(context,LoginActivity::class.java))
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

    private fun getCode(){
        showProgessDialog(true)
        Api.smsCode(mobile, "3",object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    tv_new_get_code.isEnabled = false
                    countdownTimer = Timer()
                    count = 60
                    // A delay of 0 runs the first tick at once, so the label reads 59 immediately.
                    // Ticks continue every 1000 ms down to 0. The 61st tick finds count at 0,
                    // re-enables the button and cancels this task.
                    countdownTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask.run executes on the Timer's own thread, so the view
                            // changes are posted to the UI thread.
                            runOnUiThread {
                                if (count >= 1) {
                                    count--
                                    tv_new_get_code.text = "请稍后($count)"
                                    tv_new_get_code.setTextColor(ContextCompat.getColor(this@NewMobileAuthActivity,R.color.gray))
                                } else {
                                    tv_new_get_code.isEnabled = true
                                    tv_new_get_code.text = "发送验证码"
                                    tv_new_get_code.setTextColor(ContextCompat.getColor(this@NewMobileAuthActivity,R.color.home))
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

        })
    }
}
