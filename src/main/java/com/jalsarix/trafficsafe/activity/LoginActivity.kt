/*
 * check() reads and validates the two fields, then loginTask() posts them. When the answer carries
 * an access token, the token is kept only in a field while the profile is saved and analytics and
 * push are set up. The authReal value then chooses the path: "1" enters at once, "0" runs
 * getRealPeopleToken, RPSDK and firstGet before entering, and "-1" and "-2" show authRealMsg
 * first. enter() is the only place in this screen that saves the token, so a path that stops
 * earlier leaves the saved login unchanged.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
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

/**
 * Login by account (the mobile number) and password. Every login gate and a 401 answer open it.
 * Success is handled as in MobileLoginActivity: the profile is saved, then authReal decides
 * whether the token is saved and the app entered, or verification comes first.
 */
class LoginActivity : BaseActivity() {
    private var mobile: String = ""
    private var password: String = ""
    var token: String? = null

    override fun initViews() {
        setContentView(R.layout.activity_account_login)
        // Prefilled with the last mobile number saved by a successful login.
        findViewById<EditText>(R.id.et_login_account).setText(SPUtils.get(MyApplication.appContext, "mobile", "") as String)
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
            R.id.tv_to_mobile_login -> startActivity(Intent(context, MobileLoginActivity::class.java))
            R.id.tv_to_reg -> startActivity(Intent(context, RegisterAuthActivity::class.java))
            R.id.tv_login_forget -> startActivity(Intent(context, ForgetPassActivity::class.java))
            R.id.tv_account_login -> {
                if (check()) {
                    loginTask()
                }
            }
        }
    }

    private fun check(): Boolean {
        // The account is trimmed but the password is not, so spaces in the password count.
        mobile = findViewById<EditText>(R.id.et_login_account).text.toString().trim()
        if (mobile.isEmpty()) {
            showMessage("请输入账号")
            return false
        }
        password = findViewById<EditText>(R.id.et_login_password).text.toString()
        if (password.isEmpty()) {
            showMessage("请输入密码")
            return false
        }
        return true
    }

    private fun loginTask() {
        showProgessDialog(false)
        Api.accountLogin(mobile, password, object : Cback<LoginEntity> {
            override fun onSuccess(data: LoginEntity) {
                runOnUiThread {
                    dialogCancel()
                    val bean = data.data
                    // An answer without accessToken only closes the progress dialog; nothing is
                    // saved or shown.
                    if (bean?.accessToken != null) {
                        token = bean.accessToken
                        SPUtils.put(MyApplication.appContext, "mobile", bean.mobile)
                        SPUtils.put(MyApplication.appContext, "userName", bean.userName)
                        SPUtils.put(MyApplication.appContext, "headPic", bean.headPic)
                        SPUtils.put(MyApplication.appContext, "authReal", bean.authReal)
                        SPUtils.put(MyApplication.appContext, "idCard", bean.idCard)
                        // Sign-in and push set-up run on every login that returns a token, before
                        // verification is decided.
                        MobclickAgent.onProfileSignIn(bean.mobile)
                        // An authReal value other than the four below does nothing further, and
                        // the screen stays open.
                        CommonUtils.initJpush(bean.userId, context)
                        // "-2" hands the unsaved token to the upload screen; "-1" only informs.
                        when (bean.authReal) {
                            "1" -> enter()
                            "0" -> notice(bean.authRealMsg) { getRealPeopleToken() }
                            "-1" -> notice(bean.authRealMsg, null)
                            "-2" -> notice(bean.authRealMsg) {
                                startActivity(Intent(context, AuthenticationUploadActivity::class.java).putExtra("token", token))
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
        })
    }

    private fun notice(message: String?, next: (() -> Unit)?) {
        val dialog = SingleToastDialog.newInstance(message, "我知道了")
        // Without next, no listener is set, so confirming the dialog starts nothing.
        if (next != null) {
            dialog.rsp = object : ResponseListener<Boolean> {
                override fun response(data: Boolean) = next()
            }
        }
        // Added with commitAllowingStateLoss so that a reply landing after the state was saved
        // does not throw.
        supportFragmentManager.beginTransaction().add(dialog, "tag").commitAllowingStateLoss()
    }

    private fun getRealPeopleToken() {
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    // verifyToken.token starts RPSDK's flow, and its result decides between
                    // firstGet and an error report.
                    RPSDK.start(data.data.verifyToken.token, context, object : RPSDK.RPCompletedListener {
                        override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                            if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                                // Only AUDIT_PASS goes on. Any other result, or null, goes with
                                // its code to CommonUtils.getAuthMistake; a null code is sent as
                                // an empty string.
                                firstGet(data.data.ticketId)
                            } else {
                                CommonUtils.getAuthMistake(0, code ?: "", this@LoginActivity)
                            }
                        }
                    })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                // No progress dialog was shown for this request, so only the error is shown.
                runOnUiThread { showErrMsg(errCode, errorDesc) }
            }
        })
    }

    private fun firstGet(ticketId: String) {
        showProgessDialog(true)
        Api.firstGet(ticketId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Only a confirmed first check enters the app. An error leaves the user on the
                    // login screen with the token unsaved.
                    enter()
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
     * The token is saved only here, once the account is verified. Opened from an H5 page, login
     * returns to the screen below; otherwise it goes to the main screen.
     */
    private fun enter() {
        SPUtils.put(MyApplication.appContext, "token", token)
        // authReal is set to "1" here, overwriting the value saved at login, because reaching
        // enter() means verification passed or was not needed.
        SPUtils.put(MyApplication.appContext, "authReal", "1")
        if (!intent.getBooleanExtra("fromH5", false)) {
            startActivity(Intent(context, MainActivity::class.java).putExtra("page", "1"))
        }
        // Finishing removes login from the back stack on both paths.
        finish()
    }
}
