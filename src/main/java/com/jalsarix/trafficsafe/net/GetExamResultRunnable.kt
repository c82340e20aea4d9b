/*
 * Submits a finished exam and returns its result: run posts the study id, exam type, start time,
 * question ids and answers as one JSON body, parses the reply into ExamResultEntity and passes it
 * to Api.handleResult; any Exception becomes callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ExamResultEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * <pre>
 *     desc  : 获取试卷提交结果接口请求线程类
 * </pre>
 */
internal class GetExamResultRunnable(
    private val studyId: String,
    private val type: String,
    private val startTime: String,
    private val questionIds: String,
    private val answers: String,
    private val callBack: Cback<ExamResultEntity>
) :
    Runnable {
    override fun run() {
        try {

            // All five values are sent as strings exactly as received, and run returns the filled
            // JSONObject as its last expression.
            val params = JSONObject().run {
                put("study_id", studyId)
                put("type", type)
                put("startTime", startTime)
                put("questionIds", questionIds)
                put("answers", answers)
                this
            }
            val result = OkHttpKit.connPost("https://api.service.example/exam/result", params)
            val entity = Gson().fromJson(result.toString(), ExamResultEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
