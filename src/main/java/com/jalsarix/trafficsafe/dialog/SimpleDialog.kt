/*
 * Base class for dialogs whose window layout is set through chained setters. A subclass supplies
 * getLayoutId, which onCreateView inflates into mView, and initEventAndData, which onViewCreated
 * calls once the view exists. The stored gravity, size, margin, dim and cancel flag are applied to
 * the dialog window in onStart, so a setter's value takes effect at the next onStart.
 */
package com.jalsarix.trafficsafe.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jalsarix.trafficsafe.utils.ScreenUtils

abstract class SimpleDialog : DialogFragment() {

    protected lateinit var mContext: Activity
    protected lateinit var mView: View

    private var mGravity = Gravity.CENTER
    private var mWidth: Int = 0 // 宽
    private var mHeight: Int = 0
    private var mMargin: Int = 0 // 屏幕内边距
    private var mDimAmount = 0.5f // 遮罩层灰度
    private var mOutCancel = true

    /**
     * Keeps the host Activity for the screen-width and dp2px calls that initParams makes later in
     * onStart.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEventAndData()
    }

    override fun onStart() {
        super.onStart()
        initParams()
    }

    private fun initParams() {
        dialog?.window?.run {
            val lp = this.attributes
            lp.dimAmount = mDimAmount
            lp.gravity = mGravity
            // A width of 0 means the full screen width minus mMargin on each side. For example,
            // with a 1080 px screen and dp2px(mContext, 20) returning 60, lp.width is 1080 − 120 =
            // 960.
            if (mWidth == 0) {
                val screenWidth = ScreenUtils.getScreenWidth(mContext)
                lp.width = screenWidth - 2 * ScreenUtils.dp2px(mContext, mMargin)
            } else {
                lp.width = ScreenUtils.dp2px(mContext, mWidth)
            }
            // A height of 0 lets the window wrap its content.
            if (mHeight == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                lp.height = ScreenUtils.dp2px(mContext, mHeight)
            }
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            this.setBackgroundDrawableResource(android.R.color.transparent)
            // Reassigning attributes is what applies the edited LayoutParams to the window;
            // changing lp alone does not.
            this.attributes = lp
        }
        isCancelable = mOutCancel
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initEventAndData()

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    fun setDimAmout(dimAmount: Float): SimpleDialog {
        mDimAmount = dimAmount
        return this
    }

    fun setGravity(gravity: Int): SimpleDialog {
        mGravity = gravity
        return this
    }

    fun setSize(width: Int, height: Int): SimpleDialog {
        mWidth = width
        mHeight = height
        return this
    }

    fun setHeight(height: Int): SimpleDialog {
        mHeight = height
        return this
    }

    fun setMargin(margin: Int): SimpleDialog {
        mMargin = margin
        return this
    }

    fun setOutCancel(outCancel: Boolean): SimpleDialog {
        mOutCancel = outCancel
        return this
    }

    fun show(manager: FragmentManager?) {
        try {
            manager?.let {
                // The current time in milliseconds gives each show its own tag. A null manager
                // does nothing, and any exception thrown by show is caught and dropped, so the
                // dialog is simply not shown.
                super.show(it, System.currentTimeMillis().toString())
            }
        } catch (e: Exception) {
        }
    }
}
