/*
 * Fetches the manage index with a parameterless GET and parses it into MangeIndexEntity for
 * Api.handleResult and callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.MangeIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class ManageIndexTask( private val callBack: Cback<MangeIndexEntity>) : Runnable {

    /**
     * Fetches the manage index; any failure reaches callBack as onErr.
     */
    override fun run() {
        try {
            val getMangeIndex = OkHttpKit.connGet("https://api.service.example/manage/index", null)
            val baseEntity = Gson().fromJson(getMangeIndex.toString(), MangeIndexEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception){
            // The caught exception is discarded, so callBack learns of a failure only through two
            // empty strings.
            callBack.onErr("", "")
        }
    }
}
