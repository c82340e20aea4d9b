/*
 * Base activity that subclasses extend by supplying initViews and clickButton. onCreate sets
 * context, shows a toast when offline, runs initViews and then registers the activity with
 * AppManager, and onDestroy unregisters it. It also offers UI-thread helpers for one shared
 * progress dialog and for toasts, turns server error codes into messages (401 returns to login),
 * resets configuration in getResources, drops rapid repeated touch-downs, and reports resume and
 * pause to MobclickAgent.
 */
package com.jalsarix.trafficsafe.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.utils.AppManager
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.NetUtil
import com.jalsarix.trafficsafe.utils.T
import com.jalsarix.trafficsafe.view.MyProgressDialog
import com.umeng.analytics.MobclickAgent

abstract class OpenActivity : AppCompatActivity() {

    /**
     * The JVM getter is renamed because the property's default getter would clash with the
     * explicit getContext() below.
     */
    @get:JvmName("getCtx")
    lateinit var context: Context
    fun getContext(): Context = context

    var isActive = true

    protected abstract fun initViews()

    abstract fun clickButton(v: View)

    /**
     * Time in ms of the last ACTION_DOWN. It is rewritten on every read of isFastDoubleClick.
     */
    private var lastClickTime: Long = 0

    /**
     * There is one shared dialog instance. It is created on the first showProgessDialog call and
     * reused after that.
     */
    private var dialog: MyProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before NetUtil and initViews read context, because reading a lateinit
        // property before it is assigned throws.
        this.context = this
        if (!NetUtil.isNetConnected(context)) {
            showNetOut()
        }
        initViews()
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Each call builds a default Configuration and applies it to the resources, so user
        // settings such as font scale are reset to defaults.
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * 单个进度条关闭
     */
    fun dialogCancel() {
        try {
            runOnUiThread {
                if (null != dialog) {
                    dialog!!.cancel()
                }
            }
        } catch (e: Exception) {
        }

    }

    protected fun dialogCancelOnThread() {
        runOnUiThread { this.dialogCancel() }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out) //Activity切换动画
    }

    fun showProgessDialog(cancelable: Boolean) {
        runOnUiThread {
            // cancelable only takes effect when the dialog is first created. Later calls show the
            // existing dialog and ignore the argument.
            if (null == dialog) {
                dialog = MyProgressDialog.createDialog(context, cancelable)
            } else {
                dialog!!.show()
            }
        }
    }

    fun showMessage(message: String?) {
        runOnUiThread { T.showShort(context, message ?: "") }
    }

    fun showLongMessage(message: String) {
        runOnUiThread { T.showLong(context, message) }
    }

    protected fun showToast(string: String) {
        runOnUiThread { T.showShort(context, string) }
    }

    /**
     * 返回错误提示
     */
    fun showErrMsg(code: String, msg: String?) {

        // The order of checks matters. A null msg or code "0"/"1" gives the generic network
        // message whatever msg says. For example, code "500" with "Failed to connect to host"
        // matches the lowercase check at the end and shows the retry text.
        if (msg == null) {
            showMessage("网络连接异常。")
        } else if (code == "0" || code == "1") {
            showMessage("网络连接异常。")
        } else if (code == "401") {
            showMessage(msg)
            CommonUtils.deleteJpushAlias(context)
            // CLEAR_TASK together with NEW_TASK clears the current task, so Back cannot return
            // from the login screen.
            context.startActivity(Intent(context, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            if (msg.toLowerCase().contains("failed to connect to")) {
                showMessage("连接服务器失败，请重试！")
            } else {
                showMessage(msg)
            }

        }
    }

    private fun showNetOut() {
        T.showShort(context, "无法连接到网络")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        // nonRoot is ignored and true is always passed, so the whole task moves back even from a
        // non-root activity.
        return super.moveTaskToBack(true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 屏蔽连续双击
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only the DOWN event is consumed. Later MOVE and UP events still reach super.
            if (isFastDoubleClick) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Reading this has a side effect. For example, downs at 1000 and 1250 ms differ by 250, which
     * is ≤300, so the second is blocked. The blocked tap still updates the time, so a third tap at
     * 1500 is blocked too. The first tap passes because lastClickTime starts at 0.
     */
    private val isFastDoubleClick: Boolean
        get() {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            lastClickTime = time
            return timeD <= 300
        }


    override fun onDestroy() {
        super.onDestroy()
        // 从堆栈中移除
        AppManager.getAppManager().removeActivity(this)
    }
}
