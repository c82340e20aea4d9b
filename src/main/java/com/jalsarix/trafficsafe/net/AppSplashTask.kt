/*
 * Fetches app start-up data with a GET and parses it into AppStartEntity, which Api.handleResult
 * receives along with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.AppStartEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 启动信息接口
 */
internal class AppSplashTask(private val callBack: Cback<AppStartEntity>) : Runnable {
    /**
     * Any request or Gson failure reaches callBack as onErr.
     */
    override fun run() {
        try {
            // Passes null where the other GET tasks pass a LinkedHashMap of parameters.
            val appRes = OkHttpKit.connGet("https://api.service.example/news/app-start", null)
            val appBean = Gson().fromJson(appRes.toString(), AppStartEntity::class.java)
            Api.handleResult(appBean,callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
