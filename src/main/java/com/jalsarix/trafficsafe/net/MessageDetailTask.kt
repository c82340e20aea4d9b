/*
 * Fetches message details by sending messageId as the message_id query parameter on a GET, then
 * parses the reply into a MessageDetailEntity and hands it to Api.handleResult. Request failures
 * and exceptions from handleResult also end in callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.MessageDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class MessageDetailTask(private val messageId: String, private val callBack: Cback<MessageDetailEntity>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("message_id", messageId)

            val result = OkHttpKit.connGet("https://api.service.example/message/detail", query)
            // Unparsable JSON throws here; the catch then gives callBack
            // onErr.
            val entity = Gson().fromJson(result.toString(), MessageDetailEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
