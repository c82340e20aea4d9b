/*
 * Sends postId, salaryId and page as query parameters on a GET and parses the reply into a
 * JobListEntity. It logs the raw response and passes the entity to Api.handleResult, and any
 * exception becomes callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.JobListEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class JobListTask(private val postId: String, private val salaryId: String, private val page: String, private val callBack: Cback<JobListEntity>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("post_id", postId)
            query.put("salary_id", salaryId)
            query.put("page", page)
            val result = OkHttpKit.connGet("https://api.service.example/jobs/list", query)
            val entity = Gson().fromJson(result.toString(), JobListEntity::class.java)
            // The log runs only after a successful parse, and before handleResult.
            Log.v("++++++obj",result.toString())
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
