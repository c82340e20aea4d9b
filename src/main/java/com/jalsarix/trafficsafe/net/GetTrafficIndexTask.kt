/*
 * Loads the traffic index with a GET that has no parameter map and parses the response text into
 * TrafficIndexEntity with Gson. It passes the entity to Api.handleResult with callBack, and any
 * exception becomes callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.TrafficIndexEntity

internal class GetTrafficIndexTask(private val callBack: Cback<TrafficIndexEntity>) : Runnable {

    override fun run() {
        try {
            val getTrafficIndex = OkHttpKit.connGet("https://api.service.example/traffic/index", null)
            val baseEntity = Gson().fromJson(getTrafficIndex.toString(), TrafficIndexEntity::class.java)
            // Network or parse failures reach callBack as onErr below.
            Api.handleResult(baseEntity, callBack)
            // Because logging comes after handleResult, a throw from handleResult skips this line
            // and lands in the catch.
            Log.v("+++++++getTrafficIndex", getTrafficIndex.toString())
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
