/*
 * Base dialog fragment that places and sizes its window from the constructor's gravity and width
 * flag and the subclass's customHeight. onCreateView runs the subclass's initViews, which must
 * assign v, the view returned as content. onAttach stores the host, which must be an Activity.
 * onStart sets the window to the display width and a height. onResume then applies gravity, the
 * optional reduced width and the window animation.
 */
package com.jalsarix.trafficsafe.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.utils.ScreenUtil

/**
 * DialogFragment基类
 * @param orien 从哪个方向出现右Gravity.RIGHT  或者Gravity.CENTER
 * 如果是右需要有动画
 */
abstract class BaseDialogFragmentCopy(private val orien: Int, private val isWidth: Boolean) : DialogFragment() {
    lateinit var v: View
    protected lateinit var inflater: LayoutInflater
    protected lateinit var mActivity: Activity
    protected lateinit var mContext: Context

    /**
     * The title bar is removed before the view is built. Reading v throws if initViews left it
     * unassigned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.inflater = inflater
        initViews()
        return v
    }

    override fun onResume() {
        //设置是从左还是从右出现
        val window: Window = dialog?.window ?: throw  NullPointerException()
        window.setGravity(orien)
        val wl: WindowManager.LayoutParams = window.attributes
        //设置dialog的宽度为屏幕宽度减去50dp
        if (isWidth) {
            // Example: on a 1080px-wide screen, with dp2px returning 150, the width becomes 930.
            wl.width = (resources.displayMetrics.widthPixels - ScreenUtil.dp2px(context, 50f))
        }
        window.setWindowAnimations(R.style.dialogAnim)
        //设置dialog的样式
        setStyle(DialogFragment.STYLE_NORMAL, customStyle)
        super.onResume()
    }

    override fun onAttach(context: Context) {
        // The cast throws when the host context is not an Activity.
        mActivity = context as Activity
        mContext = context
        super.onAttach(mActivity)
    }


    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        val windowManager = mActivity.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // Zero means no custom height, so the window keeps its current attribute height and only
        // its width changes.
        if (customHeight == 0) {
            dialog?.window?.setLayout(dm.widthPixels, dialog?.window?.attributes?.height ?:throw  NullPointerException())
        } else {
            dialog?.window?.setLayout(dm.widthPixels, customHeight)
        }
        //设置背景透明
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * 高度的设置
     */
    abstract val customHeight: Int

    protected abstract fun initViews()

    open val customStyle: Int
        get() = R.style.dialogStyle

}
