/*
 * Logs in with a mobile number and password by POSTing them as JSON to the code-login endpoint.
 * The reply is parsed into LoginEntity and passed to Api.handleResult with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.LoginEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

internal class MobileLoginTask(
    private val mobile: String,
    private val password: String,
    private val callBack: Cback<LoginEntity>
) : Runnable {

    override fun run() {
        try {
            // Both fields are vals, so running the same task instance again sends the same
            // credentials in a newly built body.
            val jsonData = JSONObject()
            jsonData.put("mobile", mobile)
            jsonData.put("password", password)
            // Credentials go in the JSON body under the keys mobile and password. Exceptions reach
            // callBack as onErr.
            val mobileLogin = OkHttpKit.connPost("https://api.service.example/user/code-login", jsonData)
            val baseEntity = Gson().fromJson(mobileLogin.toString(), LoginEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
