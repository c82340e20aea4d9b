/*
 * Posts study, course and source strings to the face comparison path, logs the raw reply, parses
 * it as a StudyFaceEntity, and hands it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyFaceEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 学习比对人脸
 */
class StudyFacesTask(
        private val studyId: String,
        private val courseId: String,
        private val source: String,
        private val callBack: Cback<StudyFaceEntity>
) : Runnable {

    override fun run() {
        try {
            val json = JSONObject()
            // The camelCase properties studyId and courseId go out under the snake_case keys
            // study_id and course_id.
            json.put("study_id", studyId)
            json.put("course_id", courseId)
            json.put("source", source)
            val connPost =
                    OkHttpKit.connPost("https://api.training.example/study/compare-faces", json)
            // Logging comes before parsing, so a reply that Gson cannot read is still written to
            // the log before onErr runs.
            Log.v("++++++studyFaces",connPost.toString())
            val entity = Gson().fromJson(
                    connPost.toString(), StudyFaceEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
