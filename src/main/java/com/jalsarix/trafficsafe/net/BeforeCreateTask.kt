/*
 * Creates a meeting by posting its id, title, times, sponsor, address, participants and files as
 * one JSON body, then parses the reply into BaseEntity for Api.handleResult. Unlike several
 * sibling tasks, its failures carry a code and a message instead of empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONException
import org.json.JSONObject

/**
 * 创建会议接口
 */
internal class BeforeCreateTask(private val meetingId: String, private val title: String, private val start: String,private val end: String,
                                private val sponsor: String,private val address: String, private val participants: String,
                                private val files: String,private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val body = JSONObject()
            // Every field, including start, end, participants and files, is put as a plain string,
            // so any time format or list encoding is whatever the caller passed.
            body.put("meeting_id",meetingId)
            body.put("title",title)
            body.put("start",start)
            body.put("end",end)
            body.put("sponsor",sponsor)
            body.put("address",address)
            body.put("participants",participants)
            body.put("files",files)
            val response = OkHttpKit.connPost("https://api.service.example/before/create",body)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            // org.json and Gson errors and network errors all reach callBack as "400".
            callBack.onErr("400", "数据格式错误")
        }
    }
}
