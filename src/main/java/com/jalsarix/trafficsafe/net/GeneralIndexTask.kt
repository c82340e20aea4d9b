/*
 * Fetches the general index data with a GET that has no query map and parses it into a
 * GeneralIndexEntity for Api.handleResult. It then writes the raw response to the verbose log, and
 * any exception is reported as callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity

internal class GeneralIndexTask(private val callBack: Cback<GeneralIndexEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/general/index", null)
            val entity = Gson().fromJson(result.toString(), GeneralIndexEntity::class.java)
            Api.handleResult(entity, callBack)
            // Logged only after parsing and handleResult succeed.
            Log.v("+++++++getGeneralIndex",result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
