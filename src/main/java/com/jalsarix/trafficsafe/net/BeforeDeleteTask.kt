/*
 * Deletes a meeting by id with an HTTP DELETE and parses the reply into BaseEntity for
 * Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 删除会议接口
 */
internal class BeforeDeleteTask(private val id: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            // id is appended as is, so id "15" gives ".../before/delete?id=15".
            val response = OkHttpKit.connDelete("https://api.service.example/before/delete?id="+id)
            val bean = Gson().fromJson(response.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
