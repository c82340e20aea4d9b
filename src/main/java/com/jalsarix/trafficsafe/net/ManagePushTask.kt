/*
 * Triggers the wx-push request for one study as a GET and hands the parsed BaseEntity to
 * Api.handleResult with callBack. Exceptions become callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class ManagePushTask(
    private val study_id: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            val params: MutableMap<String, String> = LinkedHashMap()
            // study_id is the only query parameter of this request, and it is sent exactly as
            // supplied.
            params["study_id"] = study_id
            val getManagePush = OkHttpKit.connGet("https://api.service.example/manage/wx-push", params)
            val baseEntity = Gson().fromJson(getManagePush.toString(), BaseEntity::class.java)
            // Exceptions reach callBack as onErr.
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
