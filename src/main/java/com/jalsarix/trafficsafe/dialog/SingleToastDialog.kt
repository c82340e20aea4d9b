/*
 * Centred one-button message dialog. newInstance stores the message and button label in the
 * arguments, and initViews puts them on the two TextViews. Tapping the button reports true to rsp
 * and closes the dialog.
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

class SingleToastDialog  : BaseDialogFragment(Gravity.CENTER, true) ,View.OnClickListener{


    /**
     * The caller sets this after newInstance; it lives only in this field, not in the arguments.
     */
    var rsp: ResponseListener<in Boolean>? = null

    companion object {
        fun newInstance(content: String?,yes:String): SingleToastDialog {
            val args = Bundle()
            // A null content is stored as an empty string.
            args.putString("content",content ?: "")
            args.putString("yes",yes)
            val fragment = SingleToastDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext,0.0f)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_single_toast_common, null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")
        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        v.findViewById<TextView>(R.id.tv_common_toast_qr).text = yes
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, so taps outside the dialog no longer close it, whatever
        // the base class set.
        dialog?.setCanceledOnTouchOutside(false)
    }

}
