/*
 * Runs one GET with no query map, parses the reply into a FangyiNeedEntity and passes it with
 * callBack to Api.handleResult. An exception from the request or from handleResult also ends in
 * callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.FangyiNeedEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class FangyiNeedTask(private val callBack: Cback<FangyiNeedEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/fangyi/need", null)
            // Unparsable JSON throws here; callBack then gets onErr.
            val entity = Gson().fromJson(result.toString(), FangyiNeedEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
