/*
 * Runnable that posts a meeting id and its participants string as JSON, parses the reply with Gson
 * as BaseEntity and forwards it to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 现场参会人员变更
 */
internal class UpdateConfereeTask(private val meetingId: String, private val participants: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("meeting_id", meetingId)
            body.put("participants", participants)
            val response = OkHttpKit.connPost("https://api.service.example/before/update-conferee", body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // A network or parse failure reaches the callback only as onErr, with an empty code
            // and an empty message.
            callBack.onErr("", "")
        }
    }
}
