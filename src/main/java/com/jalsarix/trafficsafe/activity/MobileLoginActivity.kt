/*
 * Phone-number and SMS-code login screen that routes clicks either to a code request or to a login
 * request, and after login sends the user on according to the account's real-name verification
 * state. The code request disables the request button and runs a once-per-second countdown before
 * re-enabling it. Login first runs check(), which copies the inputs into mobile and yzm, then
 * loginTask() sends them. Login writes the profile to SharedPreferences-backed storage and keeps
 * the access token in a field, saving it to storage only once verification state "1" is reached,
 * either directly or after the RPSDK check and firstGet. Every Api callback switches to the UI
 * thread before touching views or dialogs.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.security.rp.RPSDK
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.LoginEntity
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import java.util.Timer
import java.util.TimerTask

class MobileLoginActivity : BaseActivity() {
    /**
     * Created anew on each successful code request and drives the countdown on tv_get_code.
     */
    var timer: Timer? = null
    /**
     * Seconds left in the countdown, shared between getCode's timer task and the button text it
     * sets.
     */
    var count: Int = 0
    /**
     * Filled by the code-request branch (trimmed) or by check() (untrimmed); loginTask sends
     * whichever value was written last.
     */
    private var mobile: String = ""
    /**
     * Code typed by the user, set only in check(), so loginTask must not run before check() has
     * returned true.
     */
    private var yzm: String = ""
    /**
     * Access token from a login with a non-null token, held here so the verification branches and
     * firstGet can persist or forward it later.
     */
    var token: String? = null

    override fun initViews() {
        setContentView(R.layout.activity_mobile_login)
        // Fills the phone field with the number saved by the last successful login, or leaves it
        // empty when none is stored.
        val savedMobile = SPUtils.get(MyApplication.appContext, "mobile", "") as String
        findViewById<EditText>(R.id.tv_old_mobile).setText(savedMobile)
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
            R.id.tv_login_protocol -> startActivity(
                Intent(context, PublicH5Activity::class.java)
                    .putExtra("url", "https://www.app-site.example/agreement.html")
                    .putExtra("title", "使用协议")
            )
            R.id.tv_login_license -> startActivity(
                Intent(context, PublicH5Activity::class.java)
                    .putExtra("url", "https://www.app-site.example/license.html")
                    .putExtra("title", "隐私政策")
            )
            R.id.tv_mobile_forget -> startActivity(Intent(context, ForgetPassActivity::class.java))
            // Requires a non-blank phone number, compared after trimming, before asking the server
            // to send a code.
            R.id.tv_get_code -> {
                mobile = findViewById<EditText>(R.id.tv_old_mobile).text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    showMessage("请填写手机号码")
                    return
                }
                getCode()

            }
            R.id.tv_to_reg -> startActivity(Intent(context, RegisterAuthActivity::class.java))
            R.id.to_account_login -> startActivity(Intent(context, LoginActivity::class.java))
            // Clears et_login_pass, not the code field that check() reads.
            R.id.btn_clean -> findViewById<EditText>(R.id.et_login_pass).setText("")
            // Both inputs must be non-empty, because check() also stores them in the fields that
            // loginTask sends.
            R.id.tv_mobile_login -> {
                if (!check()) {
                    return
                }
                loginTask()
            }
        }
    }

    private fun getCode() {
        showProgessDialog(true)
        // The type argument "2" is passed through to Api.smsCode unchanged.
        Api.smsCode(mobile, "2", object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Disabled before the countdown starts so the same number cannot request again
                    // while it runs.
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                    timer = Timer()
                    count = 60
                    // Counts down once per second until the code can be requested again
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                // Runs on every tick, so focus moves back to the code field once a
                                // second while the task keeps running.
                                findViewById<EditText>(R.id.login_old_yzm).requestFocus()
                                if (count >= 1) {
                                    count--
                                    findViewById<TextView>(R.id.tv_get_code).text =
                                        "请稍后($count)"
                                    findViewById<TextView>(R.id.tv_get_code).setTextColor(
                                        ContextCompat.getColor(this@MobileLoginActivity, R.color.gray)
                                    )
                                } else {
                                    findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                                    findViewById<TextView>(R.id.tv_get_code).text =
                                        "获取验证码"
                                    findViewById<TextView>(R.id.tv_get_code).setTextColor(
                                        ContextCompat.getColor(this@MobileLoginActivity, R.color.home)
                                    )
                                    // Cancels only this TimerTask so it stops repeating; the Timer
                                    // object stays in the field until the next request replaces
                                    // it.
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

    private fun loginTask() {
        showProgessDialog(false)
        Api.mobileLogin(
            mobile,
            yzm,
            object : Cback<LoginEntity> {
                override fun onSuccess(data: LoginEntity) {
                    runOnUiThread {
                        dialogCancel()
                        // Nothing happens past the dialog dismissal if the response has no data or
                        // no access token.
                        if (data.data != null) {
                            val bean = data.data
                            if (bean.accessToken != null) {
                                token = bean.accessToken
                                // Profile values are stored before branching on authReal, so they
                                // are saved even when the user is held back for verification.
                                SPUtils.put(MyApplication.appContext, "mobile", bean.mobile)
                                SPUtils.put(MyApplication.appContext, "userName", bean.userName)
                                SPUtils.put(MyApplication.appContext, "headPic", bean.headPic)
                                SPUtils.put(MyApplication.appContext, "authReal", bean.authReal)
                                SPUtils.put(MyApplication.appContext, "idCard", bean.idCard)

                                MobclickAgent.onProfileSignIn(bean.mobile)
                                // Registers the user id for push messages on every successful
                                // login, whatever the verification state.
                                CommonUtils.initJpush(bean.userId, context)

                                // Verification state decides the next step. "1" saves the token
                                // and enters MainActivity on page "1". "0" starts the real-person
                                // check. "-1" only shows the message. "-2" opens the upload
                                // screen. Any other value does nothing further.
                                when (bean.authReal) {
                                    "1" -> {
                                        SPUtils.put(MyApplication.appContext, "token", token)
                                        startActivity(
                                            Intent(context, MainActivity::class.java).putExtra(
                                                "page",
                                                "1"
                                            )
                                        )
                                        finish()
                                    }

                                    "0" -> {
                                        val dialog = SingleToastDialog.newInstance(
                                            bean.authRealMsg,
                                            "我知道了"
                                        )
                                        // When the dialog reports back, the real-person check
                                        // starts.
                                        dialog.rsp = object : ResponseListener<Boolean> {
                                            override fun response(data: Boolean) {
                                                getRealPeopleToken()
                                            }
                                        }
                                        dialog.show(supportFragmentManager, "")
                                    }

                                    "-1" -> {
                                        val dialog = SingleToastDialog.newInstance(
                                            bean.authRealMsg,
                                            "我知道了"
                                        )
                                        // Added through a transaction that allows state loss, so
                                        // it can still be shown if the activity has already saved
                                        // its state. No listener is attached, so closing it leaves
                                        // the user on this screen.
                                        supportFragmentManager.beginTransaction().add(dialog, "tag")
                                            .commitAllowingStateLoss()
                                    }

                                    "-2" -> {
                                        val dialog = SingleToastDialog.newInstance(
                                            bean.authRealMsg,
                                            "我知道了"
                                        )
                                        dialog.rsp = object : ResponseListener<Boolean> {
                                            override fun response(data: Boolean) {
                                                startActivity(
                                                    Intent(
                                                        context,
                                                        AuthenticationUploadActivity::class.java
                                                    ).putExtra("token", token)
                                                )
                                            }
                                        }
                                        dialog.show(supportFragmentManager, "")
                                    }
                                }
                            }
                        }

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

    /**
     * Fetches a verification token from the server and passes it to RPSDK.start. A pass result
     * continues to firstGet with the server's ticket id, and any other result goes to
     * CommonUtils.getAuthMistake. Unlike the other requests, it shows no progress dialog.
     */
    fun getRealPeopleToken() {
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    val bean = data.data
                    RPSDK.start(
                        bean.verifyToken.token,
                        context,
                        object : RPSDK.RPCompletedListener {
                            override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                                when (audit) {
                                    RPSDK.AUDIT.AUDIT_PASS -> {
                                        // The ticket id comes from the same server response that
                                        // supplied the verify token.
                                        val ticket_id = data.data.ticketId
                                        firstGet(ticket_id)
                                    }
                                    else -> {

                                        // A null result code is passed on as an empty string; the
                                        // 0 argument is passed unchanged.
                                        CommonUtils.getAuthMistake(0, code ?: "", this@MobileLoginActivity)
                                    }

                                }
                            }
                        }

                    )
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })

    }

    /**
     * Reports a passed verification for the given ticket. On success it writes the held token and
     * sets authReal to "1", then enters MainActivity without a page extra.
     */
    fun firstGet(ticket_id: String) {
        showProgessDialog(true)
        Api.firstGet(
            ticket_id, object : Cback<BaseEntity> {
                override fun onSuccess(data: BaseEntity) {
                    runOnUiThread {
                        dialogCancel()
                        SPUtils.put(MyApplication.appContext, "token", token)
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

            }

        )
    }

    private fun check(): Boolean {
        // This value is not trimmed, unlike in the code-request branch, so surrounding spaces are
        // sent with it.
        mobile = findViewById<EditText>(R.id.tv_old_mobile).text.toString()
        if (mobile.isEmpty()) {
            showMessage("请输入手机号")
            return false
        }
        yzm = findViewById<EditText>(R.id.login_old_yzm).text.toString()
        if (yzm.isEmpty()) {
            showMessage("请输入验证码")
            return false

        }
        return true
    }
}
