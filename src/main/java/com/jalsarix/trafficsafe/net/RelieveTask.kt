/*
 * Calls the user relieve endpoint with a GET that has no parameters, parses the reply as a plain
 * BaseEntity and routes it with callBack through Api.handleResult; no response data beyond
 * BaseEntity's fields is read.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 请求用户 relieve 接口
 */
internal class RelieveTask(
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            // Network or parse exceptions reach callBack as onErr.
            val conn = OkHttpKit.connGet("https://api.app.example/user/relieve", null)
            val data = Gson().fromJson(
                conn.toString(),
                BaseEntity::class.java
            )
            Api.handleResult(data, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
