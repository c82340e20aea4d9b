/*
 * Fetches the work experience list with a parameterless GET and parses it into
 * WorkExperienceEntity for Api.handleResult and callBack. Exceptions become callBack.onErr with
 * two empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.WorkExperienceEntity
import com.jalsarix.trafficsafe.interfaces.Cback

internal class GetWorkExperienceTask( private val callBack: Cback<WorkExperienceEntity>) : Runnable {

    override fun run() {
        try {
            val getWorkExperience = OkHttpKit.connGet("https://api.service.example/work/experience", null)
            val baseEntity = Gson().fromJson(getWorkExperience.toString(), WorkExperienceEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (err: Exception) {
            callBack.onErr("", "")
        }
    }
}
