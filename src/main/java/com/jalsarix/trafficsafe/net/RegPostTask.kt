/*
 * Fetches registration posts for a city. cityId is the only GET query parameter, and the reply is
 * parsed into a RegPostEntity and passed with callBack to Api.handleResult. Any exception ends in
 * callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.RegPostEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 注册信息获取岗位
 */
internal class RegPostTask(
    private val cityId: String,
    private val callBack: Cback<RegPostEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["city_id"] = cityId
            val conn = OkHttpKit.connGet("https://api.app.example/register/get-post", params)
            val data = Gson().fromJson(conn.toString(), RegPostEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
