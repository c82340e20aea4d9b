/*
 * Loads the hot-city data with a GET that has no query map, parses it into a HotCityEntity and
 * passes it with callBack to Api.handleResult. A request failure or an exception from handleResult
 * also ends in callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.HotCityEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class HotCityTask(private val callBack: Cback<HotCityEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/register/get-hot-city", null)
            // Unparsable JSON throws here, and callBack gets onErr.
            val entity = Gson().fromJson(result.toString(), HotCityEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
