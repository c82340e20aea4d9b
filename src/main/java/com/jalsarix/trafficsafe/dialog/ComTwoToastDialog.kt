/*
 * Reuses the shared toast layout, but the caller supplies the confirm and cancel labels, and the
 * user can close the dialog only through those two buttons. newInstance stores the message and
 * both labels in the arguments. initViews writes them into the views, turns off cancel on outside
 * touch and consumes the back key. onClick reports true or false to rsp and then dismisses.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtil

class ComTwoToastDialog : BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {

    override fun getCustomHeight(): Int =
        ScreenUtil.dp2px(MyApplication.appContext, 0f)

    var rsp: ResponseListener<Boolean>? = null

    companion object {
        /**
         * yes becomes the confirm label and no becomes the cancel label. All three strings are
         * kept in the arguments, so they are still available after the fragment is recreated.
         */
        fun newInstance(content:String,yes:String,no:String): ComTwoToastDialog {
            val fragment = ComTwoToastDialog()
            val args = Bundle()
            args.putString("content", content)
            args.putString("yes", yes)
            args.putString("no", no)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_toast_common, null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")
        val no = arguments?.getString("no")
        val tvQr = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tvQr.setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

        val textView = v.findViewById<TextView>(R.id.tv_common_toast_info)
        textView.text = content
        tvQr.text = yes

        val cancel = v.findViewById<TextView>(R.id.tv_common_toast_cancel)
        cancel.text = no
        // dialog is read with a safe call, so if no dialog exists yet when initViews runs, neither
        // the outside-touch block nor the back-key block is applied.
        dialog?.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog can only be closed by its buttons
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_cancel -> {
                rsp?.response(false)
                dismiss()
            }
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

}
