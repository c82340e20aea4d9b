/*
 * Fetches one page of the meeting list with a GET and parses it into BeforeIndexEntity for
 * Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BeforeIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException

/**
 * 会前列表
 */
internal class BeforeIndexTask(private val page: String, private val callBack: Cback<BeforeIndexEntity>) : Runnable {
    override fun run() {
        try {
            val map = LinkedHashMap<String, String>()
            // page goes as the caller's string and, unlike edit in BeforePersonnelTask, is added
            // even when empty.
            map["page"] = page
            val beforeRes = OkHttpKit.connGet("https://api.service.example/before/index",map)
            val bean = Gson().fromJson(beforeRes.toString(), BeforeIndexEntity::class.java)
            // As in BeforeDetailTask, the reply is logged only after a successful parse.
            Log.v("++++++beforeIndex",beforeRes.toString())
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // JSON, Gson and network failures all yield "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
