/*
 * Reports an uploaded file's duration and URL in a JSON POST and parses the reply into
 * FileUploadEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.FileUploadEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报文件上传信息
 */
internal class BeforeUploadTask(private val fileDuration: String, private val fileUrl: String, private val callBack: Cback<FileUploadEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            // These keys are camelCase, unlike the snake_case keys of the other before/ endpoints,
            // and both values stay strings, e.g. a duration "120" is sent as "120", not 120.
            body.put("fileDuration", fileDuration)
            body.put("fileUrl", fileUrl)
            val response = OkHttpKit.connPost("https://api.service.example/before/file-upload", body)
            val bean = Gson().fromJson(response.toString(), FileUploadEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // JSON, Gson and network failures all reach callBack as "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
