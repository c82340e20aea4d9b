package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.AuthMistakeEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 错误记录接口
 */
internal class AuthMistakeTask(private val typeId: String, private val errCode: String, private val callBack: Cback<AuthMistakeEntity>): Runnable {
    /**
     * Errors reach callBack as onErr, and the keys here are camelCase, unlike the
     * snake_case keys of most other endpoints.
     */
    override fun run() {
        try {
            val body = JSONObject()
            body.put("typeId",typeId)
            body.put("errCode",errCode)
            val mistakeRes = OkHttpKit.connPost("https://api.service.example/auth/mistake",body)
            val bean = Gson().fromJson(mistakeRes.toString(), AuthMistakeEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }


}
