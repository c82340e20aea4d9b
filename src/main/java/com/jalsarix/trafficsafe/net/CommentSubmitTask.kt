/*
 * Submits a rating for one comment record (course score, service score and text) in a JSON POST
 * and parses the reply into BaseEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 提交评价
 */
internal class CommentSubmitTask(private val commentId: String, private val courseScore: String, private val serviceScore: String,
                        private val comment: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("comment_id",commentId)
            // Scores are put as strings, so "4" reaches the server as the JSON string "4" rather
            // than the number 4, and nothing here checks their range.
            body.put("course_score",courseScore)
            body.put("service_score",serviceScore)
            body.put("comment",comment)
            val submitRes = OkHttpKit.connPost("https://api.service.example/comment/submit", body)
            val bean = Gson().fromJson(submitRes.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
            // This is logged after handleResult, and any exception, including a failed request,
            // reaches callBack as onErr.
            Log.v("++++++commentSubmit",submitRes.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
