/*
 * Runnable that GETs the share data with no query parameters, parses it as UserShareEntity and
 * passes it on to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UserShareEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 邀请好友分享图
 */
internal class UserShareTask(private val callBack: Cback<UserShareEntity>) : Runnable {
    override fun run() {
        try {
            val connGet = OkHttpKit.connGet("https://api.service.example/user/share", null)
            val entity = Gson().fromJson(connGet.toString(), UserShareEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Every failure is reported as onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
