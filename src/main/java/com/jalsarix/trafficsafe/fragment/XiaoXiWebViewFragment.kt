/*
 * Shows a web page in a MyWebView, and every link followed inside it is loaded back into the same
 * view. The page address is built from the "mobile" value stored in SPUtils. It is loaded only
 * when CommonUtils.loadToken() returns true, first when the views are built and again each time
 * the fragment is marked visible.
 */
package com.jalsarix.trafficsafe.fragment

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseFragment
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.view.MyWebView

class XiaoXiWebViewFragment : BaseFragment() {
    companion object {
        fun newInstance(type: String): XiaoXiWebViewFragment {
            val fragment = XiaoXiWebViewFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        v =inflater.inflate(R.layout.fragment_xx_web,null,false)
        val webView=v.findViewById<MyWebView>(R.id.public_webview)
        // Both overrides load the requested address into this same view, so navigation stays
        // inside the fragment. The String overload is the one older platform versions call.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        loadUrl()
    }

    /**
     * Reloads on every switch to visible, so the page is fetched again each time the fragment is
     * shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadUrl()
        }
    }

    private fun loadUrl() {
        // When loadToken() is false nothing is loaded and the view keeps whatever it last showed.
        // The stored mobile, which defaults to an empty string, is appended to the query without
        // encoding.
        if(CommonUtils.loadToken()) {
            val phone = SPUtils.get(MyApplication.appContext, "mobile", "")
            val url = "https://www.app-host.example/document/app?mobile=" + phone
            v.findViewById<MyWebView>(R.id.public_webview).loadUrl(url)
        }
    }
}
