/*
 * Logs the user out with a parameterless GET and passes the parsed BaseEntity to Api.handleResult
 * with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class LogoutTask(private val callBack: Cback<BaseEntity>) : Runnable {

    override fun run() {
        try {
            // Logout is a plain GET; exceptions reach callBack as onErr.
            val logout = OkHttpKit.connGet("https://api.service.example/user/logout", null)
            val baseEntity = Gson().fromJson(logout.toString(), BaseEntity::class.java)
            // The reply is read only as BaseEntity, so no fields beyond that type are parsed.
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
