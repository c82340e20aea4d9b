/*
 * Fetches the user express data with a parameterless GET and parses it into UserExpressEntity for
 * Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UserExpressEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetUserExpressTask( private val callBack: Cback<UserExpressEntity>) : Runnable {

    /**
     * Network or parse exceptions reach callBack as onErr.
     */
    override fun run() {
        try {
            val getUserExpress = OkHttpKit.connGet("https://api.service.example/user/express", null)
            val baseEntity = Gson().fromJson(getUserExpress.toString(), UserExpressEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            // Exceptions thrown inside Api.handleResult are caught here too, so callBack can
            // receive onErr after handleResult has already run.
            callBack.onErr("", "")
        }
    }
}
