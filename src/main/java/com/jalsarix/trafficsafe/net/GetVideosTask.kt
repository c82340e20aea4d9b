/*
 * Requests the video credentials for one course of a study as a GET with study_id and course_id.
 * Gson parses the response into VideoTokenEntity, which Api.handleResult receives with callBack.
 * Both success and failure are reported through CommonUtils.uploadLog.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.VideoTokenEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.utils.CommonUtils

internal class GetVideosTask (
    private val study_id: String,
    private val course_id: String,
    private val callBack: Cback<VideoTokenEntity>
) : Runnable {

    override fun run() {
        try {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["study_id"] = study_id
            params["course_id"] = course_id
            val getVideos = OkHttpKit.connGet("https://api.service.example/study/get-video", params)
            val baseEntity = Gson().fromJson(getVideos.toString(), VideoTokenEntity::class.java)
            Api.handleResult(baseEntity, callBack)
            Log.v("++++++getVideos", getVideos.toString())
            // The report joins both ids and the response code, so study_id 7, course_id 3 and code
            // 200 give "study_id = 7/course_id = 3/result = 200". Because this call sits inside
            // the try, an exception from uploadLog also triggers the catch branch's report and
            // onErr.
            CommonUtils.uploadLog("2","study_id = $study_id" + "/"   + "course_id = $course_id" + "/" + "result = ${baseEntity.code}", "获取视频凭证")
        } catch (err: Exception) {
            // Any exception raised in the try, network errors included, is reported with this
            // fixed result text; callBack then gets onErr.
            CommonUtils.uploadLog("2","study_id = $study_id" + "/" + "course_id = $course_id" + "/" + "result = json解析异常", "获取视频凭证")
            callBack.onErr("", "")
        }
    }
}
