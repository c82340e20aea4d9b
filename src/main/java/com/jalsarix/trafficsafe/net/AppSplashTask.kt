package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.AppStartEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 启动信息接口
 */
internal class AppSplashTask(private val callBack: Cback<AppStartEntity>) : Runnable {
    /**
     * No try block, so any request or Gson failure propagates out of run.
     */
    override fun run() {
        val appRes = OkHttpKit.connGet("https://api.service.example/news/app-start", null)
        val appBean = Gson().fromJson(appRes.toString(), AppStartEntity::class.java)
        Api.handleResult(appBean,callBack)
    }
}
