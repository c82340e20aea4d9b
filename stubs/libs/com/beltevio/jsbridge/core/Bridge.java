// Stand-in for the JS bridge core (com.beltevio.jsbridge.core.Bridge), a local library module of which
// only R.java was committed. A small working rewrite on WebView's JavaScript interface, so it does not
// need the WebViewClient, which the pages' activities set themselves.
//   attach(webView) enables JavaScript and exposes the object `JSBridge` to the page.
//   The page calls   JSBridge.callHandler(name, data, callbackId)   (all strings).
//   The handler registered under that name runs on the main thread; its CallBackFunction answers with
//   JSBridge_onCallBack(callbackId, data), which the page defines on window. Unknown names are ignored.
package com.beltevio.jsbridge.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Bridge {

    private static final Map<String, BridgeHandler> handlers = new HashMap<>();

    private Bridge() {
    }

    public static void registerHandler(Map<String, BridgeHandler> map) {
        handlers.putAll(map);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void attach(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Channel(webView), "JSBridge");
    }

    public static final class Channel {
        private final WebView webView;

        Channel(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        Log.w("Bridge", "no handler " + name);
                        return;
                    }
                    handler.handler(webView.getContext(), data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            webView.evaluateJavascript("window.JSBridge_onCallBack && JSBridge_onCallBack("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
