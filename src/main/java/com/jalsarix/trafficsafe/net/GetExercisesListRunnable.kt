/*
 * Fetches the practice questions for one study item and course, sending study_id and course_id as
 * GET parameters, then parses the reply into QuestionEnitiy and passes it to Api.handleResult with
 * the callback.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.QuestionEnitiy
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取练习题库接口请求线程类
 * </pre>
 */
internal class GetExercisesListRunnable(
    private val studyId: String,
    private val courseId: String,
    private val callBack: Cback<QuestionEnitiy>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            map["study_id"] = studyId
            map["course_id"] = courseId
            val result = OkHttpKit.connGet("https://api.service.example/exercises/list", map)
            val entity = Gson().fromJson(result.toString(), QuestionEnitiy::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Any Exception from the request, Gson parsing or handler is reported here with empty
            // strings.
            callBack.onErr("", "")
        }
    }
}
