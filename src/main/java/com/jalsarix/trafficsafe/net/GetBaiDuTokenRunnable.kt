/*
 * Requests an access token from the server's baidu endpoint without parameters, parses it as a
 * plain BaseEntity and passes it to Api.handleResult; failures in the request, parsing or handler
 * become callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取百度接口token接口请求线程类
 * </pre>
 */
internal class GetBaiDuTokenRunnable(
    private val callBack: Cback<BaseEntity>
) :
    Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/baidu/access-token", null)
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
