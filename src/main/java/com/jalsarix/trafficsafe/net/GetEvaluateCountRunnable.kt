/*
 * Fetches evaluation counts for one comment_id, parses the body into EvaluateCountEntity and
 * passes it to Api.handleResult with the callback; an Exception from the request, parsing or
 * handler becomes callBack.onErr("", "").
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.EvaluateCountEntity

/**
 * <pre>
 *     desc  : 获取评价统计接口请求线程类
 * </pre>
 */
internal class GetEvaluateCountRunnable(
    private val commentId: String,
    private val callBack: Cback<EvaluateCountEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            map["comment_id"] = commentId
            val result = OkHttpKit.connGet("https://api.service.example/comment/count", map)
            val entity = Gson().fromJson(result.toString(), EvaluateCountEntity::class.java)
            // The body is logged before handleResult runs, so it is recorded even when the handler
            // throws.
            Log.v("++++++getEvaluateCount", result.toString())
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
