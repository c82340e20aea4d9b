/*
 * Base dialog fragment whose subclasses build the content view in initViews and supply a window
 * height. onAttach keeps the host activity. onStart makes the window background transparent and
 * sets its width to the screen width minus 100dp. onResume, which runs after onStart, applies the
 * gravity, the height, the animation and, when isWidth is true, a wider width.
 */
package com.jalsarix.trafficsafe.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.utils.ScreenUtil
import java.util.Objects

abstract class BaseDialogFragment11 constructor(private var orien: Int, private var isWidth: Boolean) : DialogFragment() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity
    lateinit var v: View
    protected lateinit var inflater: LayoutInflater
    var container: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.inflater = inflater
        this.container = container
        // initViews must assign v; if it does not, reading the lateinit v on the next line throws.
        initViews()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    protected abstract fun initViews()

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window!!.setGravity(orien)
        val wl = window.attributes
        val dm = resources.displayMetrics
        if (isWidth) {
            // This replaces the width set in onStart. For example, at 1080px and density 3 the
            // width is 1080 - 150 = 930 here, against 1080 - 300 = 780 when isWidth is false.
            wl.width = dm.widthPixels - ScreenUtil.dp2px(context, 50f)
        }
        // Height is the window height customHeight returns.
        wl.height = customHeight
        window.attributes = wl
        window.setWindowAnimations(R.style.dialogAnim)
        setStyle(DialogFragment.STYLE_NORMAL, customStyle)

    }

    open val customStyle: Int
        get() = R.style.dialogStyle

    abstract val customHeight: Int

    override fun onAttach(context: Context) {
        // The host must be an Activity, or this cast throws.
        mActivity = context as Activity
        mContext = context
        super.onAttach(mActivity)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        Objects.requireNonNull(window)
        val params = window?.attributes
        params?.width = ScreenUtils.getScreenWidth() - ScreenUtil.dp2px(context, 100f)
        window!!.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
