/*
 * Requests a match result for one study and course. run posts study_id, course_id and source,
 * parses the reply into StudyFaceEntity and passes it to Api.handleResult. On any failure it also
 * uploads a log through CommonUtils before calling onErr.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyFaceEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.utils.CommonUtils
import org.json.JSONObject

/**
 * 信息对比
 */
internal class BaiduMatchTask(private val studyId: String, private val courseId: String, private val source: String, private val callBack: Cback<StudyFaceEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("study_id", studyId)
            body.put("course_id", courseId)
            body.put("source", source)
            val baiduMatchRes = OkHttpKit.connPost("https://api.service.example/baidu/match",body)
            // Logged before parsing, so the raw reply shows in logcat even when Gson then fails on
            // it.
            Log.v("++++++baiduMatch",baiduMatchRes.toString())
            val bean = Gson().fromJson(baiduMatchRes.toString(), StudyFaceEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // This covers request and parse failures alike, after the log upload callBack gets
            // onErr.
            CommonUtils.uploadLog("6","百度活体照片对比接口数据异常，无法解析https://api.service.example/baidu/match","百度活体照片对比")
            callBack.onErr("", "")
        }
    }
}
