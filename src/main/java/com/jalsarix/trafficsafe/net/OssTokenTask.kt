package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OssTokenEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 获取 OSS STS Token
 */
internal class OssTokenTask(
    private val callBack: Cback<OssTokenEntity>
) : Runnable {

    /**
     * The request takes no parameters, and failures reach callBack as onErr.
     */
    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/before/oss-sts-token", null)
            val data = Gson().fromJson(conn.toString(), OssTokenEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
