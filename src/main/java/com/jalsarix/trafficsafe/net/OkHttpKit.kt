/*
 * Sends HTTP GET, DELETE, POST and PUT requests and turns each reply body into a JSONObject;
 * execute() blocks the calling thread until the reply arrives or a timeout fires. Each call builds
 * its own client with a logging interceptor and 20-second timeouts, sends the address through
 * serverUrl, and adds device and session headers from setMyHeaders. Cookies received in any reply
 * go into the shared cookies field, and later GET, POST and PUT calls send them back as one Cookie
 * header. When the device reports no connection, an empty JSONObject comes back. A failed call or
 * a body that cannot be parsed gives a JSON object whose status has succeed "0" and errorCode
 * "100".
 */
package com.jalsarix.trafficsafe.net

import android.os.Build
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.NetUtil
import com.jalsarix.trafficsafe.utils.SPUtils
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * 使用OKHttp
 */
object OkHttpKit {

    /**
     * Holds the cookies from the most recent reply that carried any Set-Cookie header; each later
     * such reply replaces the whole list rather than merging into it, and null means no cookie has
     * been seen yet.
     */
    private var cookies: List<Cookie>? = null

    /**
     * With the system property "trafficsafe.server" set (e.g. "http://127.0.0.1:40123"), an http(s) URL's
     * scheme, host and port are replaced by it, keeping path, query and fragment; unset, the URL stays.
     */
    fun serverUrl(url: String): String {
        val server = System.getProperty("trafficsafe.server")
        // Relative or non-http strings pass through untouched, so URL() below parses only strings
        // that start with "http".
        if (server.isNullOrEmpty() || !url.startsWith("http")) return url
        val u = URL(url)
        return server.trimEnd('/') + u.file + (u.ref?.let { "#$it" } ?: "")
    }

    /**
     * Builds a fresh map on every request, so the stored token and the current network type are
     * read at send time; the token is read with an empty-string default.
     */
    private fun setMyHeaders(): HashMap<String, String> {
        val myHeaders = HashMap<String, String>()
        myHeaders["appId"] = CommonUtils.getAppId()
        val token = SPUtils.get(MyApplication.appContext, "token", "") as String
        myHeaders["access-token"] = token
        myHeaders["os"] = "android"
        val sysVersion = Build.VERSION.SDK_INT
        myHeaders["sysVersion"] = sysVersion.toString() //系统版本号
        myHeaders["appVersion"] = "2.1.5"//APP版本号
        myHeaders["deviceName"] = Build.BRAND + ":" + Build.MODEL//设备名称
        val netType = NetUtil.getNetworkState(MyApplication.appContext)
        myHeaders["nettype"] = netType
        return myHeaders
    }

    fun connGet(url: String, params: Map<String, String>?): JSONObject {
        var result = JSONObject()
        var errStr = ""
        // Being offline is reported as an empty JSONObject rather than the error shape, so in that
        // case callers get no status field.
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return result
        }
        // A new client is built for each call, so this interceptor and these timeouts apply to
        // this request alone.
        val client = OkHttpClient().newBuilder()
                .addInterceptor(LogInterceptor())//日志拦截
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build()
        // Parameters are joined in the map's iteration order and appended exactly as given; for
        // params {a=1, b=2} the url "/x" becomes "/x?a=1&b=2", while an empty non-null map leaves
        // a trailing "?".
        var fullUrl = url
        if (params != null) {
            fullUrl += "?"
            var idx = 1
            val keySize = params.keys.size
            for (key in params.keys) {
                fullUrl += "$key=${params[key]}"
                // idx counts the keys written so far; the separator is skipped after the last key,
                // so the string does not end in "&".
                if (idx < keySize) {
                    fullUrl += "&"
                }
                idx++
            }
        }
        val builder = Request.Builder()
                .url(URL(serverUrl(fullUrl)))
                .get()

        // header() replaces any earlier Cookie value, and all stored cookies travel in this one
        // header.
        if (this.cookies != null) {
            builder.header("Cookie", cookieHeader(this.cookies!!))
        }

        //设置自定义的http头
        val myHeaders = setMyHeaders()
        if (!myHeaders.isEmpty()) {
            //有自定义头，则设置
            for (key in myHeaders.keys) {
                // addHeader appends rather than replaces, so these headers sit alongside the
                // Cookie header set above.
                builder.addHeader(key, "${myHeaders[key]}")
            }
        }
        val request = builder.build()
        var response: Response
        try {
            // Any exception thrown here returns the error shape with an empty errorDesc, because
            // errStr is still empty at this point.
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
        // The response's text form is captured before the body is read, so it can serve as
        // errorDesc if reading or parsing fails below.
        val resStrRaw = response.toString()
        try {
            // Set-Cookie headers are matched against the request URL; a reply without any leaves
            // the stored cookies unchanged.
            val setCookieHeaders = Cookie.parseAll(request.url(), response.headers())
            if (setCookieHeaders.size != 0) {
                this.cookies = setCookieHeaders
            }
            // string() reads the whole body into memory; a body that is not a JSON object throws
            // into the catch below, which turns the reply into the error shape.
            val resStr = response.body()!!.string()
            response.close()
            result = JSONObject(resStr)
        } catch (e: Exception) {
            errStr = resStrRaw
        }
        // errStr is non-empty only after the catch above has run, so a parsed body is returned as
        // it is, whatever HTTP status code came with it.
        return if (errStr.isEmpty()) {
            result
        } else {
            JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
    }

    /**
     * Follows the same flow as connGet, without query parameters; the request carries the custom
     * headers but no Cookie header, while Set-Cookie headers in the reply still update the stored
     * cookies.
     */
    fun connDelete(url: String): JSONObject {
        var result = JSONObject()
        var errStr = ""
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return result
        }
        val client = OkHttpClient().newBuilder()
                .addInterceptor(LogInterceptor())//日志拦截
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build()
        val builder = Request.Builder()
        // The Request built on this line is discarded; only the url and the DELETE method set on
        // the builder carry over, and the request is built again once the headers are added.
        builder.url(serverUrl(url)).delete().build()

        //设置自定义的http头
        val myHeaders = setMyHeaders()
        if (!myHeaders.isEmpty()) {
            //有自定义头，则设置
            for (key in myHeaders.keys) {
                builder.addHeader(key, "${myHeaders[key]}")
            }
        }
        val request = builder.build()
        var response: Response
        try {
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
        val resStrRaw = response.toString()
        try {
            val setCookieHeaders = Cookie.parseAll(request.url(), response.headers())
            if (setCookieHeaders.size != 0) {
                this.cookies = setCookieHeaders
            }
            val resStr = response.body()!!.string()
            response.close()
            result = JSONObject(resStr)
        } catch (e: Exception) {
            errStr = resStrRaw
        }

        return if (errStr.isEmpty()) {
            result
        } else {
            JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
    }

    /**
     * Sends params as a JSON body; a null params becomes the literal text "null" through Kotlin's
     * toString on a nullable value, so the server receives that four-character body.
     */
    fun connPost(url: String, params: JSONObject?): JSONObject {
        var result = JSONObject()
        var errStr = ""
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return result
        }
        val client = OkHttpClient().newBuilder()
                .addInterceptor(LogInterceptor())//日志拦截
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build()
        val builder = Request.Builder()
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString())
        builder.url(serverUrl(url)).post(body).build()

        if (this.cookies != null) {
            builder.header("Cookie", cookieHeader(this.cookies!!))
        }

        //设置自定义的http头
        val myHeaders = setMyHeaders()
        if (!myHeaders.isEmpty()) {
            //有自定义头，则设置
            for (key in myHeaders.keys) {
                builder.addHeader(key, "${myHeaders[key]}")
            }
        }
        val request = builder.build()
        var response: Response
        try {
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
        val resStrRaw = response.toString()
        try {
            val setCookieHeaders = Cookie.parseAll(request.url(), response.headers())
            if (setCookieHeaders.size != 0) {
                this.cookies = setCookieHeaders
            }
            val resStr = response.body()!!.string()
            response.close()
            result = JSONObject(resStr)
        } catch (e: Exception) {
            errStr = resStrRaw
        }

        return if (errStr.isEmpty()) {
            result
        } else {
            JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
    }

    /**
     * Follows the same flow as connPost with PUT as the method; cookies, headers and the error
     * shape are handled the same way.
     */
    fun connPut(url: String, params: JSONObject?): JSONObject {
        var result = JSONObject()
        var errStr = ""
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return result
        }
        val client = OkHttpClient().newBuilder()
                .addInterceptor(LogInterceptor())//日志拦截
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build()
        val builder = Request.Builder()
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString())
        builder.url(serverUrl(url)).put(body).build()

        if (this.cookies != null) {
            builder.header("Cookie", cookieHeader(this.cookies!!))
        }

        //设置自定义的http头
        val myHeaders = setMyHeaders()
        if (!myHeaders.isEmpty()) {
            //有自定义头，则设置
            for (key in myHeaders.keys) {
                builder.addHeader(key, "${myHeaders[key]}")
            }
        }
        val request = builder.build()
        var response: Response
        try {
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
        val resStrRaw = response.toString()
        try {
            val setCookieHeaders = Cookie.parseAll(request.url(), response.headers())
            if (setCookieHeaders.size != 0) {
                this.cookies = setCookieHeaders
            }
            val resStr = response.body()!!.string()
            response.close()
            result = JSONObject(resStr)
        } catch (e: Exception) {
            errStr = resStrRaw
        }

        return if (errStr.isEmpty()) {
            result
        } else {
            JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"$errStr\"}}")
        }
    }

    /**
     * Joins cookies as name=value pairs separated by "; ", the form a Cookie request header uses,
     * leaving out attributes such as path or expiry; for example, [sid=abc, lang=en] gives
     * "sid=abc; lang=en" and an empty list gives "".
     */
    private fun cookieHeader(cookies: List<Cookie>): String {
        val cookieHeader = StringBuilder()
        var i = 0
        val size = cookies.size
        while (i < size) {
            if (i > 0) {
                cookieHeader.append("; ")
            }
            val cookie = cookies[i]
            cookieHeader.append(cookie.name()).append('=').append(cookie.value())
            i++
        }
        return cookieHeader.toString()
    }
}
