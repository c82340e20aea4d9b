package com.jalsarix.trafficsafe.view

import android.content.Context
import android.view.View
import com.jalsarix.trafficsafe.R
import com.lxj.xpopup.core.BasePopupView

/**
 * The privacy consent popup shown on first start; 同意 or 不同意 closes it and is reported.
 */
class PrivatePopup(context: Context, private val listener: OnPrivateClickListener) : BasePopupView(context) {

    interface OnPrivateClickListener {
        fun onCallback(isAgree: Boolean)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_private

    override fun onCreate() {
        findViewById<View>(R.id.tv_private_agree).setOnClickListener { choose(true) }
        findViewById<View>(R.id.tv_private_disagree).setOnClickListener { choose(false) }
    }

    private fun choose(isAgree: Boolean) {
        dismiss()
        listener.onCallback(isAgree)
    }
}
