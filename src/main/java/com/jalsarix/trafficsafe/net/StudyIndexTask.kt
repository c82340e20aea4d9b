/*
 * Loads the study index for a given status. status is the only GET query parameter, and the reply
 * is parsed into a StudyIndexEntity and passed to Api.handleResult. Any exception ends in
 * callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 加载学习首页
 */
internal class StudyIndexTask(
    private val status: String,
    private val callBack: Cback<StudyIndexEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params["status"] = status
            val conn = OkHttpKit.connGet("https://api.app.example/study/index", params)
            val data = Gson().fromJson(
                conn.toString(),
                StudyIndexEntity::class.java
            )
            Api.handleResult(data, callBack)
            // Logged only after handleResult returns, so any failure skips it.
            Log.v("+++++getStudyIndex", conn.toString())
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
