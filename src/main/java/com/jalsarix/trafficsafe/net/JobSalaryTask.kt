/*
 * Fetches the salary data with a GET that has no query map, parses it into a JobSalaryEntity and
 * passes it with callBack to Api.handleResult. Request failures and exceptions from handleResult
 * also end in callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.JobSalaryEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class JobSalaryTask(private val callBack: Cback<JobSalaryEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/jobs/get-salary", null)
            // Bad JSON throws here, so callBack gets onErr instead.
            val entity = Gson().fromJson(result.toString(), JobSalaryEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
