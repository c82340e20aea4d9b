package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ExamNoticeEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 获取考试须知接口请求线程类
 * </pre>
 */
internal class GetExamNoticeRunnable(
    private val studyId: String,
    private val callBack: Cback<ExamNoticeEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            map["study_id"] = studyId
            // study_id is the only parameter; any failure is caught and callBack gets onErr.
            val result = OkHttpKit.connGet("https://api.service.example/exam/notice", map)
            val entity = Gson().fromJson(result.toString(), ExamNoticeEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
