/*
 * Posts direction, phone and recipients as flat JSON strings to the express path, parses the reply
 * as a BaseEntity, and reports it through Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 邮寄信息录入提交
 */
class SetUserExpressTask(private val direction:String,
                         private val phone:String,
                         private val recipients:String,
                         private val callBack: Cback<BaseEntity>) : Runnable{
    /**
     * Sends the same three mailing fields as SubmitUserInfoTask, but to a separate path.
     * Exceptions reach callBack as onErr.
     */
    override fun run() {
        try {
            val json = JSONObject()
            json.put("direction", direction)
            json.put("phone", phone)
            json.put("recipients", recipients)
            val response = OkHttpKit.connPost("https://api.training.example/user/express", json)
            val base = Gson().fromJson(response.toString(), BaseEntity::class.java)
            // The parsed entity and the callback go to handleResult together, so how a parsed
            // reply reaches the callback is decided there, not in this class.
            Api.handleResult(base, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
