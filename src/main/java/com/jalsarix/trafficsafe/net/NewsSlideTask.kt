package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BannerEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 新闻轮播图
 */
internal class NewsSlideTask(
    private val callBack: Cback<BannerEntity>
) : Runnable {

    /**
     * Runs as a Runnable; any exception is caught here, so callBack gets onErr when the request
     * or parse fails.
     */
    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/news/slide", null)
            val data = Gson().fromJson(conn.toString(), BannerEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
