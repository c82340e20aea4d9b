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
            val obj = JSONObject()
            obj.put("function_id", functionId)
            obj.put("result", result)
            obj.put("description", description)
            val objRes = OkHttpKit.connPost("https://api.service.example/app/upload-log", obj)
            val bean = Gson().fromJson(objRes.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
