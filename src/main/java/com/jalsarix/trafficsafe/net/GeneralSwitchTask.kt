/*
 * Fetches the general switch data with a GET that has no query map and parses it into a
 * GeneralSwitchEntity for Api.handleResult. It then writes the raw response to the verbose log,
 * and any exception becomes callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralSwitchEntity

internal class GeneralSwitchTask(private val callBack: Cback<GeneralSwitchEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/general/switch", null)
            val entity = Gson().fromJson(result.toString(), GeneralSwitchEntity::class.java)
            Api.handleResult(entity, callBack)
            // Logged only when parsing and handleResult both succeed.
            Log.v("+++++++getGeneralSwitch",result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
