/*
 * Fetches the evaluation list for one comment_id, parses it into EvaluateEntity and passes it to
 * Api.handleResult; any Exception becomes callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.EvaluateEntity

/**
 * <pre>
 *     desc  : 获取评价列表接口请求线程类
 * </pre>
 */
internal class GetEvaluateListRunnable(
    private val commentId: String,
    private val callBack: Cback<EvaluateEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            // The page is fixed at "1", so each call returns only the first page; the class takes
            // no page argument.
            map["page"] = "1"
            map["comment_id"] = commentId
            val result = OkHttpKit.connGet("https://api.service.example/comment/index", map)
            val entity = Gson().fromJson(result.toString(), EvaluateEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
