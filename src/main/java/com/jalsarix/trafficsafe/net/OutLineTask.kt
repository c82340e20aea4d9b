/*
 * Fetches the study outline for one study by GET and parses the reply into an OutLineEntity for
 * Api.handleResult; any exception becomes callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OutLineEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 获取学习大纲
 */
internal class OutLineTask(
    private val studyId: String,
    private val currentLearnTime: Long,
    private val callBack: Cback<OutLineEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["study_id"] = studyId
            // The query map holds only Strings, so the Long is sent as decimal text; for example,
            // 125 becomes "125".
            params["current_learn_time"] = currentLearnTime.toString()
            val conn = OkHttpKit.connGet("https://api.app.example/study/outline", params)
            val data = Gson().fromJson(conn.toString(), OutLineEntity::class.java)
            Api.handleResult(data, callBack)
            // Runs only after handleResult returns, so any failure skips this log.
            Log.v("++++++getOutLine", conn.toString())
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
