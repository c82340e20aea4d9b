/*
 * Requests the record index with a GET that has no query map, parses it into a RecordIndexEntity
 * and hands it with callBack to Api.handleResult. Exceptions from the request or from handleResult
 * also end in callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.RecordIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class IndexRecordTask(private val callBack: Cback<RecordIndexEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.service.example/record/index", null)
            // Bad JSON throws here, so callBack gets onErr instead of
            // handleResult.
            val entity = Gson().fromJson(result.toString(), RecordIndexEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
