/*
 * Deletes one work entry through connDelete, with work_id placed in the URL. The response is
 * parsed as BaseEntity for Api.handleResult, and exceptions become callBack.onErr with two empty
 * strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetWorkDeleteTask( private val work_id: String, private val callBack: Cback<BaseEntity>) : Runnable {

    override fun run() {
        try {
            // The id is appended as given, so work_id "42" yields .../work/delete?work_id=42.
            val getWorkDelete = OkHttpKit.connDelete("https://api.service.example/work/delete" + "?work_id=" + work_id)
            // The parsed entity is not inspected here; Api.handleResult receives it as Gson
            // produced it.
            val baseEntity = Gson().fromJson(getWorkDelete.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
