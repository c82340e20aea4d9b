/*
 * Fetches the management data with a GET that has no query map and logs the raw response. It then
 * parses the response into a GeneralManageEntity and passes that to Api.handleResult, sending any
 * exception to callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.GeneralManageEntity

internal class GeneralManageTask(private val callBack: Cback<GeneralManageEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/general/management", null)
            // Logged before parsing, so the raw response shows even when fromJson fails.
            Log.v("+++++++getGeneralManage",result.toString())
            val entity = Gson().fromJson(result.toString(), GeneralManageEntity::class.java)
            // If handleResult throws, callBack also gets onErr from the catch below.
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
