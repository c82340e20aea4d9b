/*
 * Fetches attention data for one study id by GET, parses it as a StudyAttentionEntity, and routes
 * it with the callback through Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyAttentionEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 本期听课注意
 */
class StudyAttentionTask(
        private val study_id:String,
        private val callBack: Cback<StudyAttentionEntity>) : Runnable {
    override fun run() {
        // On any exception, run() calls callBack's onErr.
        try {
            // The map carries a single study_id entry, which connGet sends as the only query
            // parameter.
            val params = mutableMapOf<String, String>()
            params["study_id"] = study_id
            val connGet = OkHttpKit.connGet("https://api.training.example/study/attention", params)
            val entity = Gson().fromJson(
                    connGet.toString(), StudyAttentionEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
