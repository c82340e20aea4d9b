package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 真人验证获取 Token
 */
internal class RealPeopleTokenTask(
    private val callBack: Cback<RealPeopleToken>
) : Runnable {

    override fun run() {
        try {
            // Takes no parameters; callBack gets onErr if the token request or
            // parse fails.
            val conn = OkHttpKit.connGet("https://api.app.example/auth/get-real-people-verify-token", null)
            val data = Gson().fromJson(conn.toString(), RealPeopleToken::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
