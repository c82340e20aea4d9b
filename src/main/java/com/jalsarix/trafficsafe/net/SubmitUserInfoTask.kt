/*
 * Builds a RequestReg from six strings, serializes it with Gson and re-wraps it as a JSONObject
 * for a POST to the first-entry path, then parses a BaseEntity and hands it with the callback to
 * Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.RequestReg
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 第一次信息录入提交
 */
class SubmitUserInfoTask(
        private val post_id: String,
        private val city_id: String,
        private val company_id: String,
        private val recipients:String,
        private val phone:String,
        private val direction:String,
        private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try{
            // post_id arrives as one comma-separated string and is sent as a list: "3,7" becomes
            // ["3","7"], and an empty string yields [""], a list with one empty element.
            val split = post_id.split(",")
            val reg = RequestReg()
            reg.city_id = city_id
            reg.post_id = split
            reg.company_id = company_id
            reg.recipients = recipients
            reg.phone = phone
            reg.direction = direction
            // Gson writes reg as JSON text and JSONObject parses it back, so every field Gson
            // serializes for RequestReg becomes a key in the body.
            val json = JSONObject(Gson().toJson(reg))
            val response = OkHttpKit.connPost("https://api.training.example/user/first", json)
            val base = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(base, callBack)
        }catch(e:Exception){
            callBack.onErr("", "")
        }
    }
}
