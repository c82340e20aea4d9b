/*
 * Fetches the post data with a GET that has no query map, parses it into a JobPostEntity and
 * passes it with callBack to Api.handleResult. Request failures and exceptions from handleResult
 * also end in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.JobPostEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class JobPostTask(private val callBack: Cback<JobPostEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/jobs/get-post", null)
            // Unparsable JSON throws here; callBack then gets onErr.
            val entity = Gson().fromJson(result.toString(), JobPostEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
