/*
 * Requests a living-verify token for studyId and courseId with a GET and parses it into a
 * RealPeopleToken for Api.handleResult. It then uploads a log entry through CommonUtils.uploadLog
 * that records both ids and the response code.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.RealPeopleToken
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.utils.CommonUtils

internal class LivingTokenTask(private val studyId: String, private val courseId: String, private val callBack: Cback<RealPeopleToken>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("study_id", studyId)
            query.put("course_id", courseId)

            val result = OkHttpKit.connGet("https://api.service.example/auth/get-living-verify-token", query)
            val entity = Gson().fromJson(result.toString(), RealPeopleToken::class.java)
            Api.handleResult(entity, callBack)

            // This runs after handleResult, so callBack has already been given the entity when the
            // log is sent. If parsing or handleResult throws, this line is skipped and the catch
            // uploads its fixed text instead of the code.
            CommonUtils.uploadLog("5", "study_id = " + studyId + "/course_id = " + courseId + "/result = " + entity.code,
                    "人脸开始")
        } catch (e: Exception) {
            // Same fixed text for any exception, including one thrown by handleResult; callBack
            // then gets onErr.
            CommonUtils.uploadLog("5", "study_id = " + studyId + "/course_id = " + courseId + "/result = json解析异常",
                    "人脸开始")
            callBack.onErr("", "")
        }

    }
}
