/*
 * Resets a password on a background thread: run posts the mobile number, verification code and
 * both password entries as one JSON body, parses the reply into BaseEntity and passes it to
 * Api.handleResult with the callback.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * <pre>
 *     desc  : 忘记密码请求线程类
 * </pre>
 */
internal class ForgetPasswordRunnable(
    private val mobile: String,
    private val code: String,
    private val password: String,
    private val affirmPassword: String,
    private val callBack: Cback<BaseEntity>
) :
    Runnable {
    /**
     * Network or parse exceptions reach callBack as onErr.
     */
    override fun run() {
        try {
            // run returns its last expression, so params is the filled JSONObject itself.
            val params = JSONObject().run {
                put("mobile", mobile)
                put("code", code)
                put("password", password)
                put("affirmPassword", affirmPassword)
                this
            }
            // Unlike the GET requests in this package, the parameters go to OkHttpKit.connPost as
            // a JSONObject rather than a map.
            val result = OkHttpKit.connPost("https://api.service.example/user/forget-password", params)
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
