package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyRecordEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 获取学习记录
 */
internal class StudyRecordTask(
    private val callBack: Cback<StudyRecordEntity>
) : Runnable {

    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/study/record", null)
            // A fresh Gson is built on each run; failures reach callBack as onErr.
            val data = Gson().fromJson(
                conn.toString(),
                StudyRecordEntity::class.java
            )
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
