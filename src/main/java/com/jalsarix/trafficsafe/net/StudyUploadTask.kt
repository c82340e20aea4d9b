/*
 * Reports study progress with a PUT rather than a POST, sending ids, type, rate and current
 * learning time as JSON strings, then parses an UploadStudyEntity, passes it to Api.handleResult
 * and logs the raw reply.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.UploadStudyEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 学习时长上传
 */
class StudyUploadTask(
        private val study_id:String,
        private val course_id:String,
        private val type:Int,
        private val rate:Long,
        private val current_learn_time:Long,
        private val callBack: Cback<UploadStudyEntity>) :Runnable{
    override fun run() {
        try {
            val json = JSONObject()
            json.put("study_id", study_id)
            json.put("course_id", course_id)
            // type, rate and current_learn_time are turned into strings before being put, so a
            // rate of 120 is sent as "120", not as the number 120.
            json.put("type", type.toString())
            json.put("rate", rate.toString())
            json.put("current_learn_time", current_learn_time.toString())

            val connPut=OkHttpKit.connPut("https://api.training.example/study/upload",json)
            val entity=Gson().fromJson(connPut.toString(),UploadStudyEntity::class.java)
            Api.handleResult(entity,callBack)
            // Logging comes after handleResult, so an exception thrown there skips the log and
            // goes straight to onErr.
            Log.v("++++++studyUpload",connPut.toString())
        }catch (e:Exception){
            callBack.onErr("", "")
        }
    }
}
