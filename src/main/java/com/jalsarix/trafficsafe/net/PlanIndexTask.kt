/*
 * Fetches plan data for one study id with a GET, parses it as a PlanExamEntity, and routes it
 * through Api.handleResult to the callback.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.PlanExamEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 考试预约计划
 */
class PlanIndexTask(private val study_id: String, private val callBack: Cback<PlanExamEntity>) : Runnable {
    override fun run() {
        // Any exception reaches callBack as onErr.
        try {
            // connGet takes its query parameters as a map, and this request puts exactly one entry
            // in it, study_id.
            val params = mutableMapOf<String, String>()
            params["study_id"] = study_id
            val connGet = OkHttpKit.connGet("https://api.training.example/plan/index", params)
            val entity = Gson().fromJson(connGet.toString(), PlanExamEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
