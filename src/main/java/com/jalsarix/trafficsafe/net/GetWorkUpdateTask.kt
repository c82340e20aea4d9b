/*
 * Updates an existing work entry with a POST. The entry is identified by work_id in the URL and
 * the new post_id, salary_id and introduction go in a JSON body. The reply is parsed into
 * BaseEntity for Api.handleResult, and failures become callBack.onErr with two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

internal class GetWorkUpdateTask(
    private val post_id: String,
    private val salary_id: String,
    private val introduction: String,
    private val work_id: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            // Unlike work_id, these three values never appear in the URL, and an empty one is
            // still written as a key with an empty value.
            val jsonData = JSONObject()
            jsonData.put("post_id", post_id)
            jsonData.put("salary_id", salary_id)
            jsonData.put("introduction", introduction)
            // work_id travels in the query string, e.g. .../work/update?work_id=42, while the edited
            // fields go in the JSON body.
            val getWorkUpdate = OkHttpKit.connPost("https://api.service.example/work/update" + "?work_id=" + work_id, jsonData)
            val baseEntity = Gson().fromJson(getWorkUpdate.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
