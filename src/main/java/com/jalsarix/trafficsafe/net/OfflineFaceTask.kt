/*
 * Posts study_id, type and location as JSON to the offline face path, parses the reply as an
 * OfflineOperationEntity, and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OfflineOperationEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 线下-人脸识别
 */
class OfflineFaceTask(
        private val study_id:String,
        private val type:String,
        private val location:String,
        private val callBack: Cback<OfflineOperationEntity>)  : Runnable{

    /**
     * All three fields are sent as JSON strings. Any network or parse exception reaches
     * callBack as onErr.
     */
    override fun run() {
        try {
            val json = JSONObject()
            json.put("study_id", study_id)
            json.put("type", type)
            json.put("location", location)
            val connPost =
                    OkHttpKit.connPost("https://api.training.example/offline/face", json)
            // Gson maps the reply's toString() text onto OfflineOperationEntity, the same type
            // OfflineOperationTask reads, so both offline calls share one result shape and a
            // non-JSON reply throws into onErr.
            val entity = Gson().fromJson(connPost.toString(), OfflineOperationEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
