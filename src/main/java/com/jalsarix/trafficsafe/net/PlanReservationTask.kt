package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 预约考试
 */
class PlanReservationTask(
        private val study_id: String,
        private val plan_id: String,
        private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val json = JSONObject()
            json.put("study_id", study_id)
            json.put("plan_id", plan_id)
            // Same body as PlanCancelTask; only the path differs. Exceptions from the request or from
            // parsing reach callBack as onErr.
            val connPost = OkHttpKit.connPost("https://api.training.example/plan/reservation", json)
            val base = Gson().fromJson(connPost.toString(), BaseEntity::class.java)
            Api.handleResult(base, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
