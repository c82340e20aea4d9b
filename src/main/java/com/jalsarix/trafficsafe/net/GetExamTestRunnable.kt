/*
 * Fetches exam questions for one study item and exam type, parses them into QuestionEnitiy and
 * passes the entity to Api.handleResult; every Exception in run is reported as callBack.onErr with
 * empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.QuestionEnitiy
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取考试试题接口请求线程类
 * </pre>
 */
internal class GetExamTestRunnable(
    private val studyId: String,
    private val type: String,
    private val callBack: Cback<QuestionEnitiy>
) : Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            map["study_id"] = studyId
            map["type"] = type
            val result = OkHttpKit.connGet("https://api.service.example/exam/test", map)
            // This request shares QuestionEnitiy with the exercise list request, so both replies
            // are parsed into the same shape.
            val entity = Gson().fromJson(result.toString(), QuestionEnitiy::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
