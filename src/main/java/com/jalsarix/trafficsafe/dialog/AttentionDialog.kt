/*
 * Dialog that shows an official account's name, account id and QR image, all taken from the
 * arguments set by newInstance. It reports the chosen action through resp. onCreateView inflates
 * the layout and binds views through initViews. onResume then sizes the window to the screen width
 * minus a 50dp margin, makes the background transparent and turns off dismissal by outside touch,
 * all before super.onResume runs.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtils

/**
 * 关注公众号弹窗
 */

class AttentionDialog : DialogFragment(), View.OnClickListener {
    /**
     * Root view assigned in onCreateView. initViews reads it, so initViews must only run after
     * inflation.
     */
    lateinit var v: View
    /**
     * This is optional. When it is null, copy and call still dismiss without reporting anything.
     */
    var resp: ResponseListener<in Int>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // The title feature is requested here, before the content view exists, because the
            // request has no effect once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        v = inflater.inflate(R.layout.dialog_attention, null)
        initViews()
        return v
    }

    override fun onResume() {
        if (dialog != null) {
            if (dialog!!.window != null) {
                // Only the width is changed and the current height is kept. For example, if dp2px
                // returns 150 on a 1080 px screen, the dialog is 930 px wide. activity!! throws if
                // the fragment is detached.
                val width = ScreenUtils.getScreenWidth(activity!!) - ScreenUtils.dp2px(activity!!, 50.0f)
                dialog!!.window!!.setLayout(width, dialog!!.window!!.attributes.height)
            }
        }
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        }

        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        super.onResume()
    }

    /**
     * Copy sends 1 and call sends 2, both before dismissing. Close dismisses without calling resp.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_copy_wxAccount -> {
                if (resp != null) {
                    resp!!.response(1)
                }
                dismiss()
            }
            R.id.tv_call -> {
                if (resp != null) {
                    resp!!.response(2)
                }
                dismiss()
            }
            else -> {
            }
        }
    }

    fun initViews() {
        // Each value is null when its key is missing or arguments is null.
        val wxAccount = arguments?.getString("wxAccount")
        val wxAccountImg = arguments?.getString("wxAccountImg")
        val wxAccountName = arguments?.getString("wxAccountName")
        v.findViewById<TextView>(R.id.tv_wxAccountName).text = wxAccountName
        v.findViewById<TextView>(R.id.tv_wxAccount).text = wxAccount
        v.findViewById<TextView>(R.id.tv_wxAccount_info).text = "1、微信扫下方二维码或公众号查找 [$wxAccount]关注公众号。"

        // The QR image is loaded only when a URL is present. Otherwise the layout's own ImageView
        // content stays.
        if (wxAccountImg!=null){
            Glide.with(activity!!).load(wxAccountImg).into(v.findViewById<ImageView>(R.id.tv_wxAccountImg))
        }
        v.findViewById<View>(R.id.tv_copy_wxAccount).setOnClickListener(this)
        v.findViewById<View>(R.id.tv_call).setOnClickListener(this)
        v.findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    companion object {

        /**
         * The keys must match the ones read back in initViews.
         */
        fun newInstance(wxAccountName: String, wxAccount: String, wxAccountImg: String): AttentionDialog {
            val fragment = AttentionDialog()
            val bundle = Bundle()
            bundle.putString("wxAccountName", wxAccountName)
            bundle.putString("wxAccount", wxAccount)
            bundle.putString("wxAccountImg", wxAccountImg)
            fragment.arguments = bundle
            return fragment
        }
    }

}
