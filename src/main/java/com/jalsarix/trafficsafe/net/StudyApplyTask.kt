/*
 * Posts four strings (picture, idcardFront, idcardReverse and typeId) as a JSON application body,
 * parses the reply as a BaseEntity, and hands it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 教学计划申请
 */
class StudyApplyTask(
        private val picture:String,
        private val idcardFront:String,
        private val idcardReverse:String,
        private val typeId:String,
        private val callBack: Cback<BaseEntity>): Runnable{

    override fun run() {
        // Any exception reaches callBack as onErr.
        try {
            // Despite its name, params is a JSONObject body rather than a query map, and its
            // camelCase keys differ from the snake_case keys most other tasks send.
            val params = JSONObject()
            params.put("picture", picture)
            params.put("idcardFront", idcardFront)
            params.put("idcardReverse", idcardReverse)
            params.put("typeId", typeId)
            val connPost = OkHttpKit.connPost("https://api.training.example/study/apply", params)
            val entity = Gson().fromJson(connPost.toString(), BaseEntity::class.java)
            Api.handleResult(entity,callBack)
        }catch (e:Exception){
            callBack.onErr("", "")
        }
    }
}
