package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetUserInfoTask(private val callBack: Cback<UserInfoEntity>) : Runnable {

    /**
     * Unlike most sibling tasks, the raw response is logged before handleResult runs. Exceptions
     * reach callBack as onErr.
     */
    override fun run() {
        try {
            val getUserInfo = OkHttpKit.connGet("https://api.service.example/user/info", null)
            val baseEntity = Gson().fromJson(getUserInfo.toString(), UserInfoEntity::class.java)
            Log.v("+++++getUserInfo", getUserInfo.toString())
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
