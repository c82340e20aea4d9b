/*
 * Centred confirm dialog, 240 dp high, whose text comes from the dialog_re_sign layout. The
 * confirm button reports true and the cancel button reports false to rsp, and each one then
 * dismisses the dialog.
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

class ReSignDialog : BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {

    override fun getCustomHeight(): Int =
        ScreenUtil.dp2px(MyApplication.appContext, 240f)

    /**
     * Plain field set by the caller. If it is null, either button only dismisses and nothing is
     * reported.
     */
    var rsp: ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content:String): ReSignDialog {
            val fragment = ReSignDialog()
            val args = Bundle()
            args.putString("content", content)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_re_sign, null)
        val tvQr = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tvQr.setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_cancel -> {
                rsp?.response(false)
                dismiss()
            }
            // The listener is called before dismiss() is requested, so it runs while the dialog is
            // still attached.
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

}
