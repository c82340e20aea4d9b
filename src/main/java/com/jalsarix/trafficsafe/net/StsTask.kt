package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StsEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 获取 STS 凭证
 */
internal class StsTask(
    private val callBack: Cback<StsEntity>
) : Runnable {

    override fun run() {
        try {
            // callBack gets onErr if the request or JSON parse throws.
            val conn = OkHttpKit.connGet("https://api.app.example/study/get-sts", null)
            val data = Gson().fromJson(conn.toString(), StsEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
