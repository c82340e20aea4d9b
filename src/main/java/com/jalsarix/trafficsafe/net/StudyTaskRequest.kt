/*
 * Fetches the learner's study task data by GET with no parameters, parses it as a
 * StudyStaskEntity, logs the raw reply, and hands the entity to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.StudyStaskEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 学员学习任务信息
 */
class StudyTaskRequest(private val callBack: Cback<StudyStaskEntity>) : Runnable{
    override fun run() {
        try {
            // connGet is called with null parameters, so unlike the other study GETs this request
            // carries no study id.
            val connGet = OkHttpKit.connGet("https://api.training.example/study/task", null)
            val entity = Gson().fromJson(
                    connGet.toString(), StudyStaskEntity::class.java)

            // Logged after parsing, so only a reply that Gson accepted is written to the log.
            Log.v("++++++studyTask",connGet.toString() )
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
