/*
 * Requests a captcha by GET with mobile and type as query parameters, parses a BaseEntity, and
 * passes it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 获取短信验证码
 */
class SmsCodeTask(
        private val mobilePhone:String,
        private val type:String,
        private  val callBack: Cback<BaseEntity>
):Runnable{

    override fun run() {
        try {
            val params = mutableMapOf<String,String>()
            // The constructor's mobilePhone is sent under the key mobile, the same key RegCodeTask
            // uses in its JSON body.
            params["mobile"] = mobilePhone
            params["type"] = type
            // mobile and type are passed through connGet as a map. Failures reach callBack as
            // onErr.
            val connGet = OkHttpKit.connGet("https://api.training.example/register/get-captcha",params)
            val entity = Gson().fromJson(connGet.toString(),BaseEntity::class.java)
            Api.handleResult(entity,callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
