/*
 * Logs a user in with mobile and password as a Runnable: run posts both as a JSON body, parses the
 * reply into LoginEntity with Gson, and passes it and callBack to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.LoginEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 账号密码登录
 */
internal class AccountLoginTask(private val mobile: String, private val password: String, private val callBack: Cback<LoginEntity>) : Runnable {
    /**
     * Any failure reaches callBack as onErr.
     */
    override fun run() {
        try {
            val body = JSONObject()
            body.put("mobile",mobile)
            body.put("password",password)
            val loginResponse = OkHttpKit.connPost("https://api.service.example/user/login",body)
            val bean = Gson().fromJson(loginResponse.toString(), LoginEntity::class.java)
            Api.handleResult(bean, callBack)
            // Reached only if nothing above threw, and it logs the URL rather than the reply.
            Log.v("++++++accountLogin","https://api.service.example/user/login")
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
