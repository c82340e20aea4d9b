/*
 * Fetches the detail of one system message. messageId is the only GET query parameter, and the
 * reply is parsed into a MessageDetailEntity and passed with callBack to Api.handleResult. Any
 * network, parse or handling exception ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.MessageDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 系统消息详情
 */
internal class SystemDetailTask(
    private val messageId: String,
    private val callBack: Cback<MessageDetailEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["message_id"] = messageId
            val conn = OkHttpKit.connGet("https://api.app.example/message/system-detail", params)
            val data = Gson().fromJson(
                conn.toString(),
                MessageDetailEntity::class.java
            )
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
