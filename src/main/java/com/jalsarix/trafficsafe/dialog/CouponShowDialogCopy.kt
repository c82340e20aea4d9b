/*
 * Shows a coupon card with an optional remote background image and two image buttons. It reports
 * true for the main button and false for the close button. newInstance stores the price, the
 * background image address and a type flag in the arguments. initViews reads them back, loads the
 * background with Glide and picks the card variant from the flag. onClick then reports to rsp and
 * dismisses.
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

class CouponShowDialogCopy : BaseDialogFragment(Gravity.CENTER, false), View.OnClickListener {

    override fun getCustomHeight(): Int =
        ScreenUtil.dp2px(MyApplication.appContext, 0f)

    var rsp: ResponseListener<Boolean>? = null

    var type : String ="0"
    companion object {
        fun newInstance(price:String,imageBg:String,type: String): CouponShowDialogCopy {
            val fragment = CouponShowDialogCopy()
            val args = Bundle()
            args.putString("price", price)
            args.putString("imageBg", imageBg)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_coupon_show, null)
        val price = arguments?.getString("price") //  价格
        val imageBg = arguments?.getString("imageBg") //  背景图片
        val type = arguments?.getString("type")
        val tvQr = v.findViewById<ImageView>(R.id.tv_common_toast_qr)
        tvQr.setOnClickListener(this)
        v.findViewById<ImageView>(R.id.tv_common_toast_cancel).setOnClickListener(this)
        val textView = v.findViewById<TextView>(R.id.tv_coupon_price)
        textView.text = price
        // The background is loaded only when a non-empty string was passed. Otherwise iv_coupon_bg
        // keeps whatever the layout gives it.
        if(!imageBg.isNullOrEmpty()) Glide.with(context!!).load(imageBg).into(v.findViewById<ImageView>(R.id.iv_coupon_bg))
        // Only the exact string "0" shows the price row together with the coupon_use image. Any
        // other value, including a missing argument (null), hides the price row and shows
        // coupon_return. For example, type "1" gives coupon_return with no price visible.
        if(type=="0"){
            v.findViewById<LinearLayout>(R.id.layout_price).visibility=View.VISIBLE
            tvQr.setImageResource(R.mipmap.coupon_use)
        }else{
            v.findViewById<LinearLayout>(R.id.layout_price).visibility=View.GONE
            tvQr.setImageResource(R.mipmap.coupon_return)
        }
    }

    /**
     * The image buttons use the same ids as the text buttons of the toast dialogs, so this click
     * handling matches theirs: cancel reports false, confirm reports true, and either one
     * dismisses.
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
