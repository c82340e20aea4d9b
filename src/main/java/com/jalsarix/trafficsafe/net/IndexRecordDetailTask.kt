/*
 * Requests the record detail by sending studyId as the study_id query parameter on a GET, then
 * parses the reply into a StudyRecordEntity for Api.handleResult. Any exception is reported
 * through callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyRecordEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class IndexRecordDetailTask(private val studyId: String, private val callBack: Cback<StudyRecordEntity>) : Runnable {
    override fun run() {
        try {
            val query = LinkedHashMap<String, String>()
            query.put("study_id", studyId)

            val result = OkHttpKit.connGet("https://api.service.example/record/detail", query)
            val entity = Gson().fromJson(result.toString(), StudyRecordEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
