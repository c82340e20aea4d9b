/*
 * A bottom sheet built entirely in init. It loads dialog_photo_choose, makes the window
 * transparent, full width and pinned to the bottom, and wires up the three rows. The camera and
 * album rows go through choose, which dismisses before calling back. The cancel row calls
 * cancel(), which fires the same OnCancelListener as Back, so both report doCancel through one
 * path.
 */
package com.jalsarix.trafficsafe.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.jalsarix.trafficsafe.R

/**
 * Bottom sheet offering 拍照 (camera), 从相册选择 (album) and 取消; a choice closes it and is reported.
 * Back or a tap outside reports a cancel.
 */
class PhotoChooseDialog(activity: Activity) : Dialog(activity) {

    interface ClickCallback {
        fun doCamera()
        fun doAlbum()
        fun doCancel()
    }

    private var callback: ClickCallback? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_photo_choose)
        // The window is reshaped after setContentView so the sheet spans the screen width at the
        // bottom without a frame.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        findViewById<View>(R.id.tv_photo_camera).setOnClickListener { choose { doCamera() } }
        findViewById<View>(R.id.tv_photo_album).setOnClickListener { choose { doAlbum() } }
        findViewById<View>(R.id.tv_photo_cancel).setOnClickListener { cancel() }
        setOnCancelListener { callback?.doCancel() }
    }

    /**
     * The action runs with the callback as its receiver. With no callback set, a choice only
     * closes the sheet.
     */
    private fun choose(action: ClickCallback.() -> Unit) {
        dismiss()
        callback?.action()
    }

    fun setClickCallback(callback: ClickCallback) {
        this.callback = callback
    }

    /**
     * Returns Dialog.isShowing.
     */
    fun isShow(): Boolean = isShowing
}
