/*
 * Asks the server for a first-time state, optionally keyed by a ticket, and passes the parsed
 * BaseEntity to Api.handleResult; every Exception becomes callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc : 首次获取状态接口请求线程类
 * </pre>
 */
internal class FirstGetRunnable(
    private val ticketId: String?,
    private val callBack: Cback<BaseEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            // With a null ticketId the map stays empty, and the request goes out with no query
            // parameters.
            if (ticketId != null) {
                map["ticket_id"] = ticketId
            }
            val result = OkHttpKit.connGet("https://api.service.example/auth/first-get", map)
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
            // This runs after handleResult, so nothing is logged if the handler throws.
            Log.v("+++++++firstGet", result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
