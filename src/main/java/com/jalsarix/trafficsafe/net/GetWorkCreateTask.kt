/*
 * Creates a work entry by POSTing post_id, salary_id and introduction as JSON, then parses the
 * reply into BaseEntity. Api.handleResult receives that entity together with callBack.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

internal class GetWorkCreateTask(
    private val post_id: String,
    private val salary_id: String,
    private val introduction: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    /**
     * All three fields go in the JSON body of a POST. Failures reach callBack as onErr.
     */
    override fun run() {
        try {
            // A fresh JSONObject is built on every run. Each value is a non-null Kotlin String, so
            // JSONObject.put stores an empty introduction as an empty string instead of dropping
            // the key.
            val jsonData = JSONObject()
            jsonData.put("post_id", post_id)
            jsonData.put("salary_id", salary_id)
            jsonData.put("introduction", introduction)
            val getWorkCreate = OkHttpKit.connPost("https://api.service.example/work/create", jsonData)
            val baseEntity = Gson().fromJson(getWorkCreate.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
