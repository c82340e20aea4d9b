/*
 * Splash screen that waits for stored privacy consent and then picks the first screen. initViews
 * either goes straight to initData or shows PrivatePopup, whose answer returns through onCallback.
 * After a one-second delay, initData either asks the server for the general switch in loadDataTask
 * or falls back to BrochurePageActivity, and every path that navigates also finishes this
 * activity.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.os.Handler
import android.view.View

import com.lxj.xpopup.XPopup
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.OpenActivity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.blankj.utilcode.util.SPUtils as NewSPUtils
import com.jalsarix.trafficsafe.version.SystemType
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity
import com.jalsarix.trafficsafe.version.entity.GeneralSwitchEntity
import com.jalsarix.trafficsafe.view.PrivatePopup

/**
 * 闪屏页
 */
class WelcomeActivity : OpenActivity(), PrivatePopup.OnPrivateClickListener {

    private var isAgreeDoc: Boolean = false

    override fun initViews() {
        setContentView(R.layout.activity_welcome)
        // When this activity is launched from the launcher icon into a task that already holds
        // activities, it finishes at once so the existing task is shown and the splash flow does
        // not restart.
        if (!isTaskRoot()) {
            val mainIntent = intent
            val action = mainIntent.action
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish() //finish当前activity
                return
            }
        }
        isAgreeDoc = NewSPUtils.getInstance("basic")!!.getBoolean("ISAGREE",false)
        if (isAgreeDoc){
            initData()
        }else
            showDoc()
    }

    /**
     * The popup cannot be dismissed by touching outside or pressing back, so the user must answer
     * through onCallback.
     */
    private fun showDoc() {
        //隐私
        XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PrivatePopup(this, this))
                .show()
    }

    private fun initData() {
        // Third-party setup in initThird runs only after consent, inside this one-second delay.
        Handler().postDelayed({
            (application as MyApplication).initThird()
            // Only a loaded token together with a non-empty appId leads to the server check; every
            // other case opens the brochure page.
            if (CommonUtils.loadToken()) {
                if (CommonUtils.appIdNotEmpty()) {
                    loadDataTask()
                    return@postDelayed
                }
            }
            startActivity(Intent(getContext(), BrochurePageActivity::class.java))
            this@WelcomeActivity.finish()
        }, 1000)
    }

    override fun clickButton(v: View) {
        when (v.id) {
        }
    }

    /**
     * 获取常规
     */
    private fun loadDataTask() {
        Api.getGeneralSwitch(object : Cback<GeneralSwitchEntity> {
            override fun onSuccess(data: GeneralSwitchEntity) {
                this@WelcomeActivity.runOnUiThread {
                    val itemData = data.data
                    if (itemData != null && itemData.isNotEmpty()) {
                        for (bean in itemData) {
                            if (bean.appId == CommonUtils.appId) {
                                if (bean.type == SystemType.H5.value) {
                                    startActivity(Intent(getContext(), BrochurePageActivity::class.java))
                                    // BrochurePageActivity is started first, so it lies beneath
                                    // the H5 page and is shown when the user leaves it.
                                    startActivity(Intent(getContext(), PublicH5Activity::class.java)
                                            .putExtra("url", bean.url)
                                            .putExtra("title", bean.title))
                                } else {
                                    startActivity(Intent(getContext(), MainActivity::class.java))
                                }
                                this@WelcomeActivity.finish()
                            }
                        }
                    }
                    // 没有与本地 appId 对应的系统时，打开宣传页
                    if (!isFinishing) {
                        // Reached when the list is null or empty, or has no entry with the local
                        // appId, because a matching entry would already have called finish.
                        startActivity(Intent(getContext(), BrochurePageActivity::class.java))
                        this@WelcomeActivity.finish()
                    }
                }
            }

            // On failure only the error is shown; no activity is started and the splash stays
            // open.
            override fun onErr(errCode: String, errorDesc: String) {
                this@WelcomeActivity.runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }


    /**
     * Agreeing stores the flag so later launches skip the popup; refusing simply closes this
     * activity.
     */
    override fun onCallback(isAgree: Boolean) {
        if (isAgree){
            isAgreeDoc = isAgree
            NewSPUtils.getInstance("basic")!!.put("ISAGREE",isAgree)
            initData()
        }else finish()
    }
}
