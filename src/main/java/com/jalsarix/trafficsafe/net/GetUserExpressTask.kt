package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UserExpressEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetUserExpressTask( private val callBack: Cback<UserExpressEntity>) : Runnable {

    /**
     * No try block here, so network or parse exceptions propagate out of run to the executing
     * thread.
     */
    override fun run() {
        val getUserExpress = OkHttpKit.connGet("https://api.service.example/user/express", null)
        val baseEntity = Gson().fromJson(getUserExpress.toString(), UserExpressEntity::class.java)
        Api.handleResult(baseEntity, callBack)
    }
}
