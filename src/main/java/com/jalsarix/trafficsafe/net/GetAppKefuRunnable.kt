package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.AppKefuEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取APP配置客服信息接口请求线程类
 * </pre>
 */
internal class GetAppKefuRunnable(
    private val channel: String,
    private val callBack: Cback<AppKefuEntity>
) : Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            // channel is the only query parameter; any failure in run is caught and passed to
            // callBack as onErr.
            map["channel"] = channel
            val result = OkHttpKit.connGet("https://api.service.example/app/kefu", map)
            val entity = Gson().fromJson(result.toString(), AppKefuEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
