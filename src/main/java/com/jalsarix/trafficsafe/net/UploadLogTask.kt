/*
 * Runnable that posts a function id, result and description as JSON, parses the reply into
 * BaseEntity with a new Gson and lets Api.handleResult report it.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 日志上传
 */
internal class UploadLogTask(private val functionId: String, private val result: String, private val description: String,
                             private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("function_id", functionId)
            body.put("result", result)
            body.put("description", description)
            val response = OkHttpKit.connPost("https://api.service.example/app/upload-log", body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // Any exception, including one thrown by the callback inside handleResult, turns into
            // onErr("", "").
            callBack.onErr("", "")
        }
    }
}
