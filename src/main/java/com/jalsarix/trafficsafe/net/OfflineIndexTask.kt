/*
 * Loads the offline study index for one study. studyId goes into a GET query map, and the reply is
 * parsed into an OfflineIndexEntity and passed with callBack to Api.handleResult. Any exception
 * along the way ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OfflineIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 离线学习首页
 */
internal class OfflineIndexTask(
    private val studyId: String,
    private val callBack: Cback<OfflineIndexEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["study_id"] = studyId
            val conn = OkHttpKit.connGet("https://api.app.example/offline/index", params)
            val data = Gson().fromJson(conn.toString(), OfflineIndexEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
