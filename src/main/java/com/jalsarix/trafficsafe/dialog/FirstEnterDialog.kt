/*
 * Centred first-launch dialog that shows the firstenter string resource, with two fixed character
 * ranges coloured blue and made clickable. Each range opens PublicH5Activity with its own URL and
 * title. Confirm reports true and stores "isfirst" as true through SPUtils. Cancel reports false
 * and stores nothing. The links respond to taps only because the TextView is given
 * LinkMovementMethod.
 */
package com.jalsarix.trafficsafe.dialog

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.ScreenUtil

class FirstEnterDialog : BaseDialogFragment(Gravity.CENTER, true), View.OnClickListener {

    var rsp: ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(content: String): FirstEnterDialog {
            val dlg = FirstEnterDialog()
            val b = Bundle()
            b.putString("content", content)
            dlg.arguments = b
            return dlg
        }
    }

    override fun getCustomHeight(): Int {
        // Fixed height of 240 dp converted to pixels for the dialog.
        return ScreenUtil.dp2px(MyApplication.appContext, 240f)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                // Only the confirm button writes this preference; cancelling leaves whatever value
                // was stored before.
                SPUtils.put(MyApplication.appContext, "isfirst", true)
                dismiss()
            }
            R.id.tv_common_toast_cancel -> {
                rsp?.response(false)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_first_enter, null)
        val tv_common_toast_qr = v.findViewById<TextView>(R.id.tv_common_toast_qr)
        tv_common_toast_qr.setOnClickListener(this)
        val tv_common_toast_cancel = v.findViewById<TextView>(R.id.tv_common_toast_cancel)
        tv_common_toast_cancel.setOnClickListener(this)
        //设置段落文本
        val str = SpannableString(resources.getString(R.string.firstenter))
        val colorSpan1 =ForegroundColorSpan(resources.getColor(R.color.blue))
        val colorSpan2 =ForegroundColorSpan(resources.getColor(R.color.blue))
        // Opens the privacy-policy page ("隐私政策") in PublicH5Activity. Overriding updateDrawState
        // without calling super skips ClickableSpan's default link colour and underline, so the
        // blue ForegroundColorSpan decides the colour.
        val clickSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(getContext(), PublicH5Activity::class.java)
                        .putExtra("url", "https://www.company.example/license.html")
                        .putExtra("title", "隐私政策")
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false // 去除下划线
            }
        }
        // Same pattern for the usage-agreement page ("使用协议").
        val clickSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(getContext(), PublicH5Activity::class.java)
                        .putExtra("url", "https://www.company.example/agreement.html")
                        .putExtra("title", "使用协议")
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false // 去除下划线
            }
        }
        // Offsets are hard-coded indices into the resource text, end-exclusive: 35–43 and 44–52
        // each cover 8 characters. If the text is edited, the spans land on other words. If it
        // becomes shorter than 52 characters, setSpan throws IndexOutOfBoundsException.
        str.setSpan(colorSpan1, 35, 43, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(colorSpan2, 44, 52, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(clickSpan1, 35, 43, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(clickSpan2, 44, 52, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so neither
        // link would open.
        v.findViewById<TextView>(R.id.tv).movementMethod = LinkMovementMethod.getInstance()
        v.findViewById<TextView>(R.id.tv).text = str
    }

}
