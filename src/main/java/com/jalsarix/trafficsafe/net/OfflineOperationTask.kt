package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OfflineOperationEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 线下-上传图片操作类
 */
class OfflineOperationTask(
        private val study_id:String,
        private val type:String,
        private val picture:String,
        private val callBack: Cback<OfflineOperationEntity>): Runnable {

    /**
     * picture is sent exactly as given, with no encoding here. Exceptions from the request or from
     * parsing reach callBack as onErr.
     */
    override fun run() {
        try {
            val json= JSONObject()
            json.put("study_id", study_id)
            json.put("type", type)
            json.put("picture", picture)
            val connPost =
                    OkHttpKit.connPost("https://api.training.example/offline/operation", json)
            val entity = Gson().fromJson(connPost.toString(), OfflineOperationEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
