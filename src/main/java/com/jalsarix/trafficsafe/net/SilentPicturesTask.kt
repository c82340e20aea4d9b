/*
 * Uploads one picture string for a study uuid as a JSON POST to a different host from the other
 * tasks, with type fixed to "1", and passes the parsed BaseEntity to Api.handleResult for the
 * callback.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 上传无感抓拍图片
 */
class SilentPicturesTask(
        private val  study_uuid:String,
        private val  picture:String,
        private val  callBack: Cback<BaseEntity>) :Runnable{
    override fun run() {
        try {
            val json = JSONObject()
            json.put("study_uuid", study_uuid)
            json.put("picture", picture)
            json.put("type", "1")
            val connPost = OkHttpKit.connPost("https://api.capture.example/exam/silent-pictures", json)
            val base = Gson().fromJson(connPost.toString(), BaseEntity::class.java)
            // The raw reply is logged only after Gson has parsed it, so a reply that fails to
            // parse is never logged.
            Log.v("+++++++bitmap",connPost.toString())
            Api.handleResult(base, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
