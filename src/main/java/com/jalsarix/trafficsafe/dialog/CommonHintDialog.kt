/*
 * Wraps the common_dialog_hint binding in a plain Dialog. The binding is inflated when the object
 * is built, and init makes it the content. The setters write through to its views, so they work
 * before or after show(). Each button dismisses first and then calls the listener. If no listener
 * is set, a tap only closes the dialog.
 */
package com.jalsarix.trafficsafe.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.databinding.CommonDialogHintBinding

/**
 * A prompt with a title, a message and two buttons (data-binding layout common_dialog_hint). Either
 * button closes it, then reports the choice.
 */
class CommonHintDialog(context: Context) : Dialog(context) {

    interface ClickListenerInterface {
        fun doConfirm()
        fun doCancel()
    }

    private val binding: CommonDialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.common_dialog_hint, null, false)
    private var clickListener: ClickListenerInterface? = null

    init {
        // The title feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        binding.tvConfirm.setOnClickListener {
            dismiss()
            clickListener?.doConfirm()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
            clickListener?.doCancel()
        }
    }

    fun setTitles(title: String?) = binding.setTitle(title)

    /**
     * The message has no binding variable, so it is set on tvMessage directly.
     */
    fun setMessages(message: String?) {
        binding.tvMessage.text = message
    }

    fun setConfirmButtonText(text: String?) = binding.setConfirm(text)

    /**
     * Sets the cancel button's text through the binding's cancel variable.
     */
    fun setCacelButtonText(text: String?) = binding.setCancel(text)

    fun setOnClickListener(listener: ClickListenerInterface) {
        clickListener = listener
    }
}
