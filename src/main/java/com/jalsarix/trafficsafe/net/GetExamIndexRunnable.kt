/*
 * Loads the exam index with a parameterless GET, parses the body into ExamIndexEntity and hands it
 * to Api.handleResult with the callback.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ExamIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取考试索引接口请求线程类
 * </pre>
 */
internal class GetExamIndexRunnable(private val callBack: Cback<ExamIndexEntity>) :
    Runnable {
    /**
     * Network, parse or handler exceptions reach callBack as onErr.
     */
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/exam/index", null)
            val entity = Gson().fromJson(result.toString(), ExamIndexEntity::class.java)
            // This is logged before handleResult, so the body is recorded even when the handler
            // throws. A parse failure skips the log, since fromJson runs first.
            Log.v("++++++getExamIndex", result.toString())
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
