/*
 * Bottom dialog offering two share targets for a link with a title and description. newInstance
 * packs the three strings into the arguments. initViews restores them into the lateinit fields and
 * wires all three buttons, so onClick can pass the strings to shareImage.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button

import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.utils.ScreenUtil
import com.jalsarix.trafficsafe.utils.shareImage

class ShareDialog : BaseDialogFragment(Gravity.BOTTOM, false), View.OnClickListener {

    companion object {
        fun newInstance(url: String, title: String, desc: String): ShareDialog {
            val args = Bundle().apply {
                putString("url", url)
                putString("title", title)
                putString("desc", desc)
            }
            return ShareDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * These are assigned only in initViews. onClick reads them, and clicks can only arrive after
     * initViews has attached the listeners and filled these fields.
     */
    private lateinit var url: String
    private lateinit var title: String
    private lateinit var desc: String

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 0.0f)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The clicked view id picks the numeric target passed as the last argument to
            // shareImage.
            R.id.share_weixin -> {
                shareImage(url, title, desc, 1)
            }
            R.id.share_pyq -> {
                shareImage(url, title, desc, 2)
            }
        }
        // dismiss runs after every click, so btn_close, which has no branch above, just closes the
        // dialog.
        dismiss()
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_share, null)
        v.findViewById<Button>(R.id.btn_close).setOnClickListener(this)
        v.findViewById<Button>(R.id.share_weixin).setOnClickListener(this)
        v.findViewById<Button>(R.id.share_pyq).setOnClickListener(this)
        // A missing argument becomes an empty string.
        url = arguments?.getString("url") ?: ""
        title = arguments?.getString("title") ?: ""
        desc = arguments?.getString("desc") ?: ""
    }
}
