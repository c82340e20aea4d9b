/*
 * Fetches the unread message count with a parameterless GET and gives the parsed
 * MessageCountEntity to Api.handleResult with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.MessageCountEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class MessageCountTask( private val callBack: Cback<MessageCountEntity>) : Runnable {

    /**
     * Fetches the unread message count. Failures reach callBack as onErr.
     */
    override fun run() {
        try {
            val getMessageCount = OkHttpKit.connGet("https://api.service.example/message/unread-message", null)
            // Gson reads the response's string form, so the count is only as present as the JSON
            // makes it in MessageCountEntity.
            val baseEntity = Gson().fromJson(getMessageCount.toString(), MessageCountEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
