/*
 * Sends a PUT whose JSON body holds the study id, question id and type, parses the reply with Gson
 * into a ModuleResultEntity and passes it with callBack to Api.handleResult. Any exception goes to
 * callBack.onErr instead.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.ModuleResultEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * The three strings go into the body unchanged, under the keys study_id, question_id and type.
 */
internal class ExercisesMistakeTask(private val studyId: String, private val questionId: String, private val type: String, private val callBack: Cback<ModuleResultEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            body.put("study_id", studyId)
            body.put("question_id", questionId)
            body.put("type", type)

            val result = OkHttpKit.connPut("https://api.service.example/exercises/mistake", body)
            // Unparsable JSON throws here, and the catch gives callBack onErr.
            val entity = Gson().fromJson(result.toString(), ModuleResultEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
