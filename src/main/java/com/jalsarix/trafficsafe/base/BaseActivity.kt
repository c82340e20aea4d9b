/*
 * Base screen that every activity extends: onCreate sets context, warns when offline, runs the
 * subclass's initViews and registers the activity with AppManager, which onDestroy undoes. It also
 * provides a shared progress dialog, toast helpers and server-error handling. It swallows taps
 * that come too quickly after the previous tap. On each resume, while fangyiNeed is true and a
 * token is present, it asks the server whether to show a blocking upload prompt.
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
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.dialog.CommonHintDialog
import com.jalsarix.trafficsafe.entity.FangyiNeedEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.AppManager
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.NetUtil
import com.jalsarix.trafficsafe.utils.T
import com.jalsarix.trafficsafe.view.MyProgressDialog
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The JVM getter is renamed so it does not clash with the explicit getContext() below; both
     * return this activity once onCreate has run.
     */
    @get:JvmName("getCtx")
    lateinit var context: Context
    fun getContext(): Context = context
    private var lastClickTime: Long = 0
    private var commonHintDialog: CommonHintDialog? = null
    var isActive: Boolean = true
    var fangyiNeed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the network check and initViews, because both read context.
        context = this
        if (!NetUtil.isNetConnected(context)) {
            showNetOut()
        }
        initViews()

        AppManager.getAppManager().addActivity(this)
    }

    protected abstract fun initViews()

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Adds the slide-in and slide-out transition to every launch that goes through this
        // two-argument overload.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }

    override fun getResources(): Resources {
        // A default Configuration is applied on every call, so resources resolve with default
        // values such as font scale instead of the device's current settings.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults() //重置
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    private var dialog: MyProgressDialog? = null

    fun dialogCancel() {
        try {
            runOnUiThread {
                if (dialog != null)
                    dialog?.cancel()
            }
        } catch (e: Exception) {

        }
    }

    fun dialogCancelOnThread() {
        runOnUiThread {
            dialogCancel()
        }
    }

    /**
     * The first call creates and shows the dialog; later calls reshow that same instance, so their
     * cancelable value is ignored.
     */
    fun showProgessDialog(cancelable: Boolean) {
        runOnUiThread {
            if (dialog == null) {
                dialog = MyProgressDialog.createDialog(context, cancelable)
            } else {
                dialog!!.show()
            }
        }
    }

    fun showMessage(msg: String?) {
        runOnUiThread {
            T.showShort(context, msg ?: "")
        }
    }

    fun showLongMessage(msg: String) {
        runOnUiThread {
            T.showLong(context, msg)
        }
    }

    protected fun showToast(msg: String) {
        runOnUiThread {
            T.showShort(context, msg)
        }
    }


    fun showErrMsg(code: String, msg: String?) {
        // A null message always produces the generic network error text, whatever the code is.
        if (msg == null) {
            showMessage("网络连接异常。")
        } else {
            when (code) {
                "0", "1" -> {
                    showMessage("网络连接异常。")
                }
                "401" -> {
                    showMessage(msg)
                    // On 401 the push alias is removed and login starts with NEW_TASK and
                    // CLEAR_TASK, which removes every activity in the current task.
                    CommonUtils.deleteJpushAlias(context)
                    context.startActivity(Intent(context, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                else -> {

                    // This match ignores case, so a raw message such as "Failed to connect to
                    // host" is replaced by the friendlier retry text.
                    if (msg.toLowerCase().contains("failed to connect to")) {
                        showMessage("连接服务器失败，请重试！")
                    } else {
                        showMessage(msg)
                    }

                }
            }
        }
    }

    private fun showNetOut() {
        T.showShort(context, "无法连接到网络")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if (fangyiNeed) {
            // If the prompt is still open, the request is skipped so a second dialog is not
            // stacked on top.
            if (commonHintDialog != null && commonHintDialog!!.isShowing)
                return
            getFangyiNeed()
        }
    }


    private fun getFangyiNeed() {
        // The request is made only when loadToken succeeds; otherwise no prompt is shown.
        if (CommonUtils.loadToken()) {
            Api.getFangyiNeed(object : Cback<FangyiNeedEntity> {
                override fun onSuccess(data: FangyiNeedEntity) {
                    runOnUiThread {
                        // The dialog is shown only when the id is "0". It cannot be cancelled, so
                        // the user can close it only through its buttons.
                        if (data.data.id.equals("0")) {

                            commonHintDialog = CommonHintDialog(context)
                            commonHintDialog!!.setTitles("提示信息")
                            commonHintDialog!!.setMessages(data.data.msg)
                            commonHintDialog!!.setConfirmButtonText("立即上传")
                            commonHintDialog!!.setOnClickListener(object : CommonHintDialog.ClickListenerInterface {
                                override fun doConfirm() {
                                    startActivity(Intent(context, PublicH5Activity::class.java)
                                            .putExtra("url", data.data.link).putExtra("need", false))
                                }

                                override fun doCancel() {
                                }
                            })
                            commonHintDialog!!.setCancelable(false)
                            commonHintDialog!!.show()
                        }
                    }
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread { showErrMsg(errCode, errorDesc) }
                }
            })
        }


    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        // Always passes true, so the task moves to the back even when this activity is not the
        // task's root.
        return super.moveTaskToBack(true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // The ACTION_DOWN is consumed, so the whole gesture is never dispatched to the views.
            if (isFastDoubleClick()) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // The timestamp is updated even when a tap is swallowed. Downs at 1000, 1250 and 1500 ms
        // are 250 ms apart, so the second and third are both dropped. The first tap is never
        // dropped because lastClickTime starts at 0.
        lastClickTime = time
        if (timeD <= 300) {
            return true
        }
        return false
    }

    abstract fun clickButton(v: View)

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getAppManager().removeActivity(this)
    }

}
