/*
 * Fetches teacher news with a GET that has no parameters, parses the reply into a
 * NewsTeacherEntity with Gson and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.NewsTeacherEntity

/**
 * 获取教师新闻
 */
internal class NewsTeacherTask(
    private val callBack: Cback<NewsTeacherEntity>
) : Runnable {

    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/news/teacher", null)
            val data = Gson().fromJson(
                conn.toString(),
                NewsTeacherEntity::class.java
            )
            Api.handleResult(data, callBack)
            // Runs only after handleResult returns, so a failed request, parse or handling step
            // skips this log and reaches onErr instead.
            Log.v("+++++++getNewsTeacher", conn.toString())
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
