/*
 * Loads one meeting's details with a GET keyed by meeting_id and parses the reply into
 * BeforeDetailEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BeforeDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException

/**
 * 会议详情
 */
internal class BeforeDetailTask(private val meetingId: String, private val callBack: Cback<BeforeDetailEntity>) : Runnable {
    override fun run() {
        try {
            // A LinkedHashMap keeps the parameters in insertion order.
            val map = LinkedHashMap<String, String>()
            map["meeting_id"] = meetingId
            val beforeRes = OkHttpKit.connGet("https://api.service.example/before/detail",map)
            val bean = Gson().fromJson(beforeRes.toString(), BeforeDetailEntity::class.java)
            // Runs only after Gson has parsed the reply, so this line never logs an unparseable
            // body.
            Log.v("++++++beforeDetail",beforeRes.toString())
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // Gson parse errors, like JSONException, reach callBack as "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
