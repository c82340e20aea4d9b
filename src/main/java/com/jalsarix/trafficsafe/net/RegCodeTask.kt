/*
 * Submits a mobile number and its code as a JSON POST to the signup path, then parses a BaseEntity
 * and hands it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 提交注册验证码
 */
class RegCodeTask(
        private val mobile: String,
        private val code: String,
        private val callBack: Cback<BaseEntity>
) :Runnable{
    override fun run() {
        // Every exception, including one thrown from handleResult, reaches callBack as onErr.
        try{
            val json = JSONObject()
            json.put("mobile", mobile)
            json.put("code", code)
            // The reply is read only through toString(), which Gson then parses; a body that is
            // not JSON throws and ends in onErr.
            val signup = OkHttpKit.connPost("https://api.training.example/register/signup", json)
            val base = Gson().fromJson(signup.toString(), BaseEntity::class.java)
            Api.handleResult(base, callBack)
        }catch (e:Exception){
            callBack.onErr("", "")
        }
    }

}
