/*
 * Runnable that sends a uuid and a base64 image string as a JSON body, parses the reply as
 * BaseEntity and hands it to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * H5图片上传（base64）
 */
internal class ToolsUploadBase64Task(private val uuid: String, private val base: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("uuid", uuid)
            body.put("base", base)
            val response = OkHttpKit.connPost("https://api.service.example/tools/upload-base64", body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // Failures carry no code or message: onErr gets two empty strings.
            callBack.onErr("", "")
        }
    }
}
