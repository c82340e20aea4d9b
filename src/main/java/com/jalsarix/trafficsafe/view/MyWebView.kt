package com.jalsarix.trafficsafe.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.beltevio.jsbridge.core.Bridge
import com.jalsarix.trafficsafe.net.OkHttpKit

/**
 * WebView of the H5 pages: initWebView() turns on JavaScript and DOM storage, connects the page to
 * the JS bridge handlers and hands the page's file-picker requests to the ShowFileChooser listener.
 */
class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface ShowFileChooser {
        fun showChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams)
    }

    private var showFileChooser: ShowFileChooser? = null

    /** Pages load from the server the setting "trafficsafe.server" names, when it is set (OkHttpKit.serverUrl). */
    override fun loadUrl(url: String) = super.loadUrl(OkHttpKit.serverUrl(url))

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) =
        super.loadUrl(OkHttpKit.serverUrl(url), additionalHttpHeaders)

    fun setShowFileChooserListeners(listener: ShowFileChooser) {
        showFileChooser = listener
    }

    /**
     * activity is the page's host; the bridge handlers were registered by it before it was created.
     */
    fun initWebView(activity: Activity) {
        settings.domStorageEnabled = true
        Bridge.attach(this)
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
                val listener = showFileChooser ?: return false
                listener.showChooser(filePathCallback, fileChooserParams)
                return true
            }
        }
    }
}
