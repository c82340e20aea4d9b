/*
 * Centred dialog that shows a coupon with a price, an optional background image loaded with Glide,
 * and two image buttons. newInstance packs price, image address and type into the fragment
 * arguments, and initViews reads them back after inflating the layout. Type "0" shows the price
 * row and the "use" image; any other value hides the price row and shows the "return" image. Each
 * button reports true or false through rsp and then dismisses.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtil

class CouponShowDialog : BaseDialogFragment(Gravity.CENTER, false), View.OnClickListener {

    /**
     * Optional; when unset, a click only dismisses the dialog.
     */
    var rsp: ResponseListener<Boolean>? = null
    var type: String = "0"

    companion object {
        fun newInstance(price: String, imageBg: String, type: String): CouponShowDialog {
            val dlg = CouponShowDialog()
            val b = Bundle()
            b.putString("price", price)
            b.putString("imageBg", imageBg)
            b.putString("type", type)
            dlg.arguments = b
            return dlg
        }
    }

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext, 0f)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
            R.id.tv_common_toast_cancel -> {
                rsp?.response(false)
                dismiss()
            }
        }
    }

    override fun initViews() {
        // The layout goes into the base class's v. If arguments is null, the price text becomes
        // null and type falls into the non-"0" branch.
        v = inflater.inflate(R.layout.dialog_coupon_show, null)
        val price = arguments?.getString("price")
        val imageBg = arguments?.getString("imageBg")
        val type = arguments?.getString("type")

        v.findViewById<ImageView>(R.id.tv_common_toast_qr).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.tv_common_toast_cancel).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_coupon_price).text = price
        // A null or empty image string skips Glide, so the layout's own background stays.
        if (!imageBg.isNullOrEmpty()) {
            // getContext()!! throws if the fragment is not attached when views are built.
            Glide.with(getContext()!!).load(imageBg)
                .into(v.findViewById<ImageView>(R.id.iv_coupon_bg))
        }
        // Example: type "1" or null hides layout_price and swaps the confirm image to
        // coupon_return.
        if (type == "0") {
            v.findViewById<LinearLayout>(R.id.layout_price).visibility = View.VISIBLE
            v.findViewById<ImageView>(R.id.tv_common_toast_qr)
                .setImageResource(R.mipmap.coupon_use)
        } else {
            v.findViewById<LinearLayout>(R.id.layout_price).visibility = View.GONE
            v.findViewById<ImageView>(R.id.tv_common_toast_qr)
                .setImageResource(R.mipmap.coupon_return)
        }
    }
}
