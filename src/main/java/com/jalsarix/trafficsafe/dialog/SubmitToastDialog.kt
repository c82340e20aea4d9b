/*
 * Shows a centered confirmation dialog of fixed height and reports the user's choice through rsp.
 * The confirm text reports true and the cancel text reports false, and either tap then dismisses
 * the dialog.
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

class SubmitToastDialog : BaseDialogFragment(Gravity.CENTER,true),
    View.OnClickListener {
    /**
     * Optional receiver of the choice; when it is null, taps still dismiss the dialog without
     * reporting anything.
     */
    var rsp:ResponseListener<Boolean>?=null
    companion object{
        fun newInstance(content: String): SubmitToastDialog {
            val dialog = SubmitToastDialog()
            val bundle = Bundle()
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun getCustomHeight(): Int {
        // Converts 410dp to pixels for the current screen density.
        return ScreenUtil.dp2px(MyApplication.appContext,410f)
    }

    override fun onClick(v: View?) {
        // Any other view id falls through without reporting or dismissing.
        when(v?.id){
            R.id.tv_common_toast_cancel ->{
                rsp?.response(false)
                dismiss()
            }
            R.id.tv_common_toast_qr ->{
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_submit_common, null)
        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_cancel).setOnClickListener(this)
    }
}
