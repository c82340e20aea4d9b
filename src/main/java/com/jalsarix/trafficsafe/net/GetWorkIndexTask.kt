/*
 * Fetches the work index with a parameterless GET and parses it into WorkIndexEntity for
 * Api.handleResult and callBack. Exceptions become callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.WorkIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetWorkIndexTask( private val callBack: Cback<WorkIndexEntity>) : Runnable {

    override fun run() {
        try {
            val getWorkIndex = OkHttpKit.connGet("https://api.service.example/work/index", null)
            val baseEntity = Gson().fromJson(getWorkIndex.toString(), WorkIndexEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
