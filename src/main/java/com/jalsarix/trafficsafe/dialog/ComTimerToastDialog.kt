/*
 * Single-message dialog that confirms on its own when a countdown ends. initViews inflates the
 * layout, blocks outside touch and the back key, shows the content, and starts a CountDownTimer
 * running for the given number of seconds. The button label counts down on each tick. Both a
 * button tap and the timer finishing cancel the timer, send true to rsp and dismiss, so callers
 * receive the same value either way.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtil

/**
 * 公用单个提示弹窗
 */

class ComTimerToastDialog : BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {
    var rsp: ResponseListener<in Boolean>? = null
    /**
     * Kept as a field so a button tap can cancel it before onFinish fires.
     */
    var countDownTimer: CountDownTimer? = null

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 0f)
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_single_toast_common, null)
        v.findViewById<View>(R.id.tv_common_toast_qr).setOnClickListener(this)

        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        if (dialog != null) {
            // 屏蔽返回键
            dialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming Back leaves only the button or the timer able to close the dialog.
                    return@setOnKeyListener true
                }
                false
            }
        }
        val content = arguments?.getString("content")
        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        // getInt returns 0 for a missing key in a present bundle. The 1 applies only when
        // arguments is null. For example, timer 5 gives a 5000 ms run with a tick every 1000 ms.
        val timer = arguments?.getInt("timer") ?: 1
        countDownTimer = object : CountDownTimer(1000 * timer.toLong(), 1000) {
            override fun onFinish() {
                try {
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                    }
                    if (rsp != null) {
                        rsp!!.response(true)
                    }
                    // Dismiss only runs while the dialog is still showing. Any exception from rsp
                    // or dismiss is swallowed.
                    if (dialog != null && dialog!!.isShowing) {
                        dismiss()
                    }
                } catch (e: Exception) {
                }

            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so a tick at 4999 ms left shows 4s.
                v.findViewById<TextView>(R.id.tv_common_toast_qr).text = String.format("立即拍照(" + millisUntilFinished / 1000 + "s)")
            }
        }.start()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_qr -> {
                // Cancelling first stops onFinish from later sending a second true.
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                if (rsp != null) {
                    rsp!!.response(true)
                }
                dismiss()
            }
            else -> {
            }
        }
    }

    companion object {


        /**
         * A null timer becomes 5 seconds.
         */
        fun newInstance(content: String, timer: Int?): ComTimerToastDialog {
            val dialog = ComTimerToastDialog()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putInt("timer", timer ?: 5)
            dialog.arguments = bundle
            return dialog
        }
    }
}
