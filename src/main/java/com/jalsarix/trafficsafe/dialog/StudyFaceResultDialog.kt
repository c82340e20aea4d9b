/*
 * Same one-button confirmation as SingleToastDialog, with a photo added. newInstance stores the
 * message, button label and image URL in the arguments. initViews fills the texts and, when the
 * URL is non-empty, loads it with Glide into iv_photo. The button reports true to rsp and then
 * dismisses the dialog.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.utils.ScreenUtil

class StudyFaceResultDialog  : BaseDialogFragment(Gravity.CENTER, true) ,View.OnClickListener{


    /**
     * Only the caller assigns this; when it is null, the button just closes the dialog.
     */
    var rsp: ResponseListener<in Boolean>? = null

    companion object {
        fun newInstance(url:String,content: String?,yes:String): StudyFaceResultDialog {
            val args = Bundle()
            args.putString("content",content ?: "")
            args.putString("yes",yes)
            args.putString("url",url)
            val fragment = StudyFaceResultDialog()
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
        v = inflater.inflate(R.layout.dialog_study_face_result, null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")
        val url = arguments?.getString("url")
        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        v.findViewById<TextView>(R.id.tv_common_toast_qr).text = yes
        // An empty or missing URL skips Glide and leaves iv_photo as the layout defines it.
        if(!url.isNullOrEmpty()) {
            Glide.with(context!!)
                    .load(url)
                    .into(v.findViewById<ImageView>(R.id.iv_photo))
        }

    }

    override fun onStart() {
        super.onStart()
        // This is called after super.onStart, so taps outside the dialog never dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
    }

}
