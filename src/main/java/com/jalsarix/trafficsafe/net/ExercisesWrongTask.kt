/*
 * Fetches the wrong-question exercise data with a GET that has no query map, parses the reply into
 * a CuoTiLianxiEntity and hands it to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.CuoTiLianxiEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class ExercisesWrongTask(private val callBack: Cback<CuoTiLianxiEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/exercises/wrong-question", null)
            val entity = Gson().fromJson(result.toString(), CuoTiLianxiEntity::class.java)
            // This runs only when both the request and the parse return without throwing.
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Any failure reaches callBack.onErr with empty arguments.
            callBack.onErr("", "")
        }
    }
}
