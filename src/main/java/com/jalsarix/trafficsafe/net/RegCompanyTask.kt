/*
 * Looks up registration companies by name, with an optional city id. Both go into a GET query map,
 * and the reply is parsed into a RegCompanyEntity for Api.handleResult. Any exception ends in
 * callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.RegCompanyEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 注册信息获取单位
 */
internal class RegCompanyTask(
    private val name: String,
    private val cityId: String?,
    private val callBack: Cback<RegCompanyEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["name"] = name
            // city_id is left out entirely when cityId is null, rather than being sent empty.
            cityId?.let { params["city_id"] = it }
            val conn = OkHttpKit.connGet("https://api.app.example/register/get-company", params)
            val data = Gson().fromJson(conn.toString(), RegCompanyEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
