/*
 * Posts type_id, study_id and a signature string as JSON to the sign path, parses the reply as a
 * BaseEntity, and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 学习-电子签名
 */
class StudySignTask(
        private val type_id:String,
        private val study_id:String,
        private val signature:String,
        private val callBack: Cback<BaseEntity>):Runnable{
    override fun run() {
        // A failed upload reaches callBack as onErr.
        try {
            val json=JSONObject()
            json.put("type_id", type_id)
            json.put("study_id", study_id)
            // signature is sent as one string exactly as given, with no encoding or size check
            // here.
            json.put("signature", signature)
            val connPost = OkHttpKit.connPost("https://api.training.example/study/sign", json)
            val entity = Gson().fromJson(connPost.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        }catch (e:Exception){
            callBack.onErr("", "")
        }
    }
}
