/*
 * Fetches the chapter practice list for one study item with study_id as the only query parameter,
 * parses it into ExercisesListEntity and hands it to Api.handleResult; any Exception becomes
 * callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ExercisesListEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取章节练习列表接口请求线程类
 * </pre>
 */
internal class GetExercisesChapterRunnable(
    private val studyId: String,
    private val callBack: Cback<ExercisesListEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            map["study_id"] = studyId
            val result = OkHttpKit.connGet("https://api.service.example/exercises/chapter", map)
            val entity = Gson().fromJson(result.toString(), ExercisesListEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Both arguments are empty, so the callback cannot tell a network error from a parse
            // or handler error.
            callBack.onErr("", "")
        }
    }
}
