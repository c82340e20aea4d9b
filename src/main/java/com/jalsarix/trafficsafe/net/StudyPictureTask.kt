/*
 * Sends a study picture record as a JSON body by PUT. Study, course, ticket and type values go in
 * along with a fixed auth_id, and the reply is parsed as a BaseEntity for Api.handleResult. Any
 * exception ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 拍照上传
 */
internal class StudyPictureTask(
    private val studyId: String,
    private val courseId: String,
    private val type: Int,
    private val ticketId: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            val params = JSONObject().apply {
                put("study_id", studyId)
                put("course_id", courseId)
                // Any type other than 1 is sent as "2", so 0, 2 and 3 all become "2".
                put("type", if (type == 1) "1" else "2")
                put("ticket_id", ticketId)
                put("auth_id", "1")
            }
            val conn = OkHttpKit.connPut("https://api.app.example/study/picture", params)
            val data = Gson().fromJson(conn.toString(), BaseEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
