/*
 * Shows a centred message with a confirm and a cancel button, and reports the user's choice as a
 * Boolean. newInstance puts the message into the fragment arguments, initViews inflates the shared
 * toast layout and reads the message back from there, and onClick sends true for confirm or false
 * for cancel to rsp before dismissing.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtil

class ComToastDialog : BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {

    override fun getCustomHeight(): Int =
        ScreenUtil.dp2px(MyApplication.appContext, 0f)

    /**
     * Set by the caller after newInstance. It is a plain field and is not kept in the arguments,
     * so a dialog the system recreates has it null, and a click then only dismisses.
     */
    var rsp: ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String): ComToastDialog {
            val fragment = ComToastDialog()
            val args = Bundle()
            args.putString("content", content)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_toast_common, null)
        val content = arguments?.getString("content")
        val tvQr = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tvQr.setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)

        val textView = v.findViewById<TextView>(R.id.tv_common_toast_info)
        textView.text = content
    }

    /**
     * Clicks from any view other than the two buttons fall through the when and are ignored.
     */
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
