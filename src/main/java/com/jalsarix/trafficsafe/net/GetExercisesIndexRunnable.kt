/*
 * Loads the practice home data with a parameterless GET, parses it into ExercisesIndexEntity and
 * passes it to Api.handleResult; a failure anywhere in run ends in callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ExercisesIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取练习首页接口请求线程类
 * </pre>
 */
internal class GetExercisesIndexRunnable(
    private val callBack: Cback<ExercisesIndexEntity>
) :
    Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/exercises/index", null)
            val entity = Gson().fromJson(result.toString(), ExercisesIndexEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // catch takes Exception only, so an Error thrown during the request escapes run.
            callBack.onErr("", "")
        }
    }
}
