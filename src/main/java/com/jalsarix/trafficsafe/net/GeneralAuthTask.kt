/*
 * Requests the personal-auth data with a GET that has no query map and parses it into a
 * GeneralAuthEntity for Api.handleResult. It then logs the raw response at verbose level, and any
 * exception goes to callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralAuthEntity

internal class GeneralAuthTask(private val callBack: Cback<GeneralAuthEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/general/personal-auth", null)
            val entity = Gson().fromJson(result.toString(), GeneralAuthEntity::class.java)
            Api.handleResult(entity, callBack)
            // Logged only after parsing and handleResult succeed.
            Log.v("+++++++getGeneralAuth",result.toString())
        } catch (e: Exception) {
            // Both onErr arguments are empty strings, whatever the exception was.
            callBack.onErr("", "")
        }
    }
}
