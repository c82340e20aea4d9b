/*
 * Posts the code, the new password and its repeat as a JSON body, parses the reply into a
 * BaseEntity, and hands that entity and the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 修改密码
 */
class ModifyPasswordTask(
        private val code: String,
        private val password: String,
        private val affirmPassword: String,
        private val callBack: Cback<BaseEntity>) : Runnable{
    /**
     * Blocks until the POST returns, so run this off the main thread. Failures reach callBack as
     * onErr.
     */
    override fun run() {
        try {
            val json = JSONObject()
            json.put("code", code)
            json.put("password", password)
            // password and affirmPassword are sent as given, and nothing here compares them before
            // the request goes out.
            json.put("affirmPassword", affirmPassword)
            val modifyPassword = OkHttpKit.connPost("https://api.training.example/user/modify-password", json)
            val base = Gson().fromJson(modifyPassword.toString(), BaseEntity::class.java)
            Api.handleResult(base, callBack)
        } catch (e: Exception) {
            // Both arguments are empty strings, so the caller cannot tell from them whether the
            // request, the parse or handleResult failed.
            callBack.onErr("", "")
        }
    }

}
