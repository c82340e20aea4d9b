/*
 * Runnable that GETs the version check with the os parameter, parses the reply as UpdateEntity and
 * passes it to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UpdateEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 版本更新检查
 */
internal class VersionCheckTask(private val os: String, private val callBack: Cback<UpdateEntity>) : Runnable {
    override fun run() {
        try {
            val params = mutableMapOf<String, String>()
            params["os"] = os
            val connGet = OkHttpKit.connGet("https://api.service.example/app/version-check", params)
            val entity = Gson().fromJson(connGet.toString(), UpdateEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Also reached when the JSON does not fit UpdateEntity, for example when force is a
            // boolean.
            callBack.onErr("", "")
        }
    }
}
