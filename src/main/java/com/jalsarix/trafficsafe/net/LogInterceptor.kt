/*
 * OkHttp interceptor that logs each call's method, URL and status code at verbose level.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 日志拦截：只记录请求和状态码，不读取响应体
 */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Logged after proceed returns, so the status code is already known.
        Log.v("++++++http", "${request.method()} ${request.url()} -> ${response.code()}")
        return response
    }
}
