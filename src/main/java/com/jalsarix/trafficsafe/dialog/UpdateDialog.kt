/*
 * Shows a transparent, non-cancelable update prompt whose buttons depend on force and whose body
 * is content rendered as HTML. Callers set force, content and resp before the views are built,
 * because initViews reads them only once. Every button reports through resp and then dismisses the
 * dialog.
 */
package com.jalsarix.trafficsafe.dialog

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseTransParentDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener

class UpdateDialog: BaseTransParentDialogFragment(){
    /**
     * 0：非强制更新，非0：强制更新。
     */
    var force : Int = 0

    var content : String? = null

    var resp: ResponseListener<Boolean>? = null

    override fun initViews() {
        // The back press and outside taps cannot close the dialog, so the user must use one of its
        // buttons.
        isCancelable = false
        v = inflater.inflate(R.layout.dialog_update, null, false)

        // A forced update offers only one button, which reports true; otherwise cancel reports
        // false and ok reports true.
        if (force != 0) {
            v.findViewById<TextView>(R.id.force_layout).visibility = View.VISIBLE
            v.findViewById<LinearLayout>(R.id.noforce_layout).visibility = View.GONE
            v.findViewById<TextView>(R.id.force_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    resp?.response(true)
                    dismiss()
                }

            })


        } else {
            v.findViewById<TextView>(R.id.force_layout).visibility = View.GONE
            v.findViewById<LinearLayout>(R.id.noforce_layout).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.cancel_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    resp?.response(false)
                    dismiss()
                }

            })

            v.findViewById<TextView>(R.id.ok_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    resp?.response(true)
                    dismiss()
                }

            })
        }

        // Null or empty content leaves content_tv with whatever text the layout gives it.
        if (content == null || content?.length == 0) {
            return
        }
        v.findViewById<TextView>(R.id.content_tv).text = Html.fromHtml(content)
    }

    override val customHeight: Int get() {
        // The height follows the inflated layout instead of a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
