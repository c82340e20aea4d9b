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
     * No try/catch here: network, parse or handler exceptions reach the thread that runs this
     * Runnable.
     */
    override fun run() {
        val jsonStr = OkHttpKit.connGet("https://api.service.example/exam/index", null)
        val entity = Gson().fromJson(jsonStr.toString(), ExamIndexEntity::class.java)
        Log.v("++++++getExamIndex", jsonStr.toString())
        Api.handleResult(entity, callBack)
    }
}
