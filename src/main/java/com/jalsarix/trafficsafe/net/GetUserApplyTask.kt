/*
 * Sends a user apply request for one company as a GET with the company_id parameter. Gson parses
 * the response into BaseEntity, which Api.handleResult receives with callBack. Exceptions become
 * callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetUserApplyTask( private val companyId: String,  private val callBack: Cback<BaseEntity>) : Runnable {

    override fun run() {
        try {
            val params: MutableMap<String, String> = LinkedHashMap()
            // companyId is put in the map exactly as given, so an empty string is still added
            // under company_id.
            params["company_id"] = companyId
            val getUserApply = OkHttpKit.connGet("https://api.service.example/user/apply", params)
            val baseEntity = Gson().fromJson(getUserApply.toString(), BaseEntity::class.java)
            // On any exception callBack gets onErr, and nothing is logged.
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
