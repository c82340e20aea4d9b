/*
 * Fetches the personnel list of a meeting with a GET, optionally flagged by edit, and parses it
 * into BeforePersonnel for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BeforePersonnel
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException

/**
 * 人员信息列表
 */
internal class BeforePersonnelTask(private val meetingId: String, private val edit: String, private val callBack: Cback<BeforePersonnel>) : Runnable {
    override fun run() {
        try {
            val map = LinkedHashMap<String, String>()
            map["meeting_id"] = meetingId
            // An empty edit leaves the key out entirely rather than sending an empty value, so ""
            // and "1" give different parameter maps.
            if(edit.isNotEmpty()) map["edit"] = edit
            val beforeRes = OkHttpKit.connGet("https://api.service.example/before/personnel",map)
            val bean = Gson().fromJson(beforeRes.toString(), BeforePersonnel::class.java)
            Api.handleResult(bean, callBack)
            // Both logs run after handleResult, and only when nothing before them threw.
            Log.v("++++++beforePersonnel","meeting_id:"+meetingId+"/edit:"+edit)
            Log.v("++++++beforePersonnel",beforeRes.toString())
        } catch (e: Exception) {
            // Any failure reports "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
