/*
 * Runnable that posts the study, course and ticket ids with a code as JSON, parses the reply as
 * BaseEntity with Gson and passes it to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 认证比对失败上报
 */
internal class ThanFailureTask(private val studyId: String, private val courseId: String, private val ticketId: String,
                               private val code: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("study_id", studyId)
            body.put("course_id", courseId)
            body.put("ticket_id", ticketId)
            body.put("code", code)
            val response = OkHttpKit.connPost("https://api.training.example/study/than-failure", body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // Any exception, whether from the request, the parsing or Api.handleResult itself,
            // ends here as onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
