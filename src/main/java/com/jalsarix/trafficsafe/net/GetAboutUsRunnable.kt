/*
 * Fetches the about-us content with no parameters, parses it into AboutEntity and passes it to
 * Api.handleResult; any Exception on the way becomes callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.AboutEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 关于我们接口请求线程类
 * </pre>
 */
internal class GetAboutUsRunnable(private val callBack: Cback<AboutEntity>) :
    Runnable {
    override fun run() {
        try {
            // null is passed where other requests pass a parameter map.
            val result = OkHttpKit.connGet("https://api.service.example/user/about-us", null)
            val entity = Gson().fromJson(result.toString(), AboutEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
