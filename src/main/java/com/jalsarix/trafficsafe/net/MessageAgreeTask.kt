/*
 * Sends messageId and agree as query parameters on a GET, parses the reply into a BaseEntity and
 * passes it with callBack to Api.handleResult. Request failures and exceptions from handleResult
 * also end in callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * agree is sent exactly as given, and no value is checked here.
 */
internal class MessageAgreeTask(private val messageId: String, private val agree: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("message_id", messageId)
            query.put("agree", agree)

            val result = OkHttpKit.connGet("https://api.service.example/message/agree", query)
            // Unparsable JSON throws here and callBack gets onErr.
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
