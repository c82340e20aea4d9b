/*
 * Base for a centered, untitled dialog fragment whose window is 80% of the screen width,
 * customHeight tall and backed by a transparent drawable. onCreateView keeps the inflater, calls
 * initViews and returns v, so initViews must build the view with that inflater and assign v, or
 * the lateinit read throws.
 */
package com.jalsarix.trafficsafe.base

import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.utils.ScreenUtils

/**
 * 透明背景的对话框fragment
 *
 */
abstract class BaseTransParentDialogFragment : DialogFragment() {
    protected lateinit var inflater: LayoutInflater
    lateinit var v: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.inflater = inflater
        initViews()
        return v
    }

    /**
     * 初始化view
     */
    protected abstract fun initViews()

    override fun onResume() {
        dialog.getWindow()!!.setGravity(Gravity.CENTER)
        setStyle(STYLE_NORMAL, R.style.dialogStyle)
        super.onResume()
    }

    override fun getContext(): Context {
        return activity
    }

    override fun onStart() {
        super.onStart()
        // For example, a width of 1080 from ScreenUtils gives 864, with any fraction dropped by
        // toInt.
        val width = (ScreenUtils.getScreenWidth(activity) * 0.8).toInt()
        dialog.getWindow()!!.setLayout(width, customHeight)
        dialog.getWindow()!!.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * @return 自定义Dialog的高
     */
    abstract val customHeight: Int

    /**
     * Toast
     */
    protected fun showMsg(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
