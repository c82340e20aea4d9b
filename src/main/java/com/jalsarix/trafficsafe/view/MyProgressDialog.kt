/*
 * Shows a dialog whose loading image spins continuously; createDialog builds it with the
 * MyProgressDialog style, sets cancelability and shows it, the constructor starts the spin, and
 * cancelling stops it.
 */
package com.jalsarix.trafficsafe.view

import android.app.Dialog
import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.jalsarix.trafficsafe.R

class MyProgressDialog(context: Context,themeResId: Int) : Dialog(context, themeResId) {
    private val  loadingImg: ImageView
    private val animation: RotateAnimation
    init {
        setContentView(R.layout.layout_progress)

        loadingImg = findViewById(R.id.loading_img)

        // Both pivots are 0.5 relative to the image itself, so it turns about its own centre.
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 1000
        // The spin repeats until cancelled.
        animation.repeatCount = Animation.INFINITE
        animation.interpolator = LinearInterpolator()
        loadingImg.animation = animation
        animation.startNow()

        // Only a cancel stops the spin here; a plain dismiss() does not trigger this listener.
        setOnCancelListener {
            animation.cancel()
        }
    }
    companion object {
        fun createDialog(context: Context,cancelable: Boolean): MyProgressDialog {
            val dialog = MyProgressDialog(context, R.style.MyProgressDialog)
            dialog.setCancelable(cancelable)
            // Any exception from show() is ignored, so the dialog is returned even if it never
            // appeared.
            try {
                dialog.show()
            } catch (e: Exception) {
            }

            return dialog
        }
    }
}
