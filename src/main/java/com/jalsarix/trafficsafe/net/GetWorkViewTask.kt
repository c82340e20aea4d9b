/*
 * Loads one work entry as a GET with the work_id parameter and parses the reply into
 * WorkViewEntity for Api.handleResult and callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.WorkViewEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetWorkViewTask( private val work_id: String,  private val callBack: Cback<WorkViewEntity>) : Runnable {

    override fun run() {
        try {
            val params: MutableMap<String, String> = LinkedHashMap()
            // Here work_id goes through the parameter map, while the delete and update tasks
            // append it to the URL string themselves.
            params["work_id"] = work_id
            val getWorkView = OkHttpKit.connGet("https://api.service.example/work/view", params)
            val baseEntity = Gson().fromJson(getWorkView.toString(), WorkViewEntity::class.java)
            // A failed load reaches callBack as onErr.
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
