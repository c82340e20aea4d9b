/*
 * Fetches the simulation exam data with a GET that has no query map, parses it into a
 * MoNiExamIndexEntity and passes it with callBack to Api.handleResult. An exception thrown by
 * handleResult also ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.MoNiExamIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class MoNiExamIndexTask(private val callBack: Cback<MoNiExamIndexEntity>) : Runnable {
    override fun run() {
        try {
            // A request or parse failure reaches callBack as onErr.
            val result = OkHttpKit.connGet("https://api.service.example/exam/simulation", null)
            val entity = Gson().fromJson(result.toString(), MoNiExamIndexEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
