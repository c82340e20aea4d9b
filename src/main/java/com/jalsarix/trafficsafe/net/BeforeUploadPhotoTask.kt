/*
 * Posts a site photo for a meeting as meeting_id plus a photo string, and parses the reply into
 * BaseEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException
import org.json.JSONObject

/**
 * 现场照片上传接口
 */
internal class BeforeUploadPhotoTask(private val meetingId: String, private val photo: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("meeting_id", meetingId)
            // photo is sent as one JSON string exactly as given, and nothing here reads or encodes
            // a file.
            body.put("photo", photo)
            val response = OkHttpKit.connPost("https://api.service.example/before/scene-photo", body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // JSON, Gson and request failures all map to "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
