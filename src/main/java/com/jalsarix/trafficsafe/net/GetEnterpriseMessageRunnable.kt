/*
 * Loads one page of enterprise messages of a given type, parses it into SystemMessageEntity and
 * hands it to Api.handleResult; any Exception is reported as callBack.onErr with empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * <pre>
 *     desc  : 企业消息列表接口请求线程类
 * </pre>
 */
internal class GetEnterpriseMessageRunnable(
    private val pageNo: String,
    private val type: String,
    private val callBack: Cback<SystemMessageEntity>
) : Runnable {
    override fun run() {
        try {
            val map: MutableMap<String, String> = mutableMapOf()
            // The page number arrives as a string and is sent unchanged, so the caller decides the
            // numbering.
            map["page"] = pageNo
            map["type"] = type
            val result = OkHttpKit.connGet("https://api.service.example/message/get-enterprise-message", map)
            val entity = Gson().fromJson(result.toString(), SystemMessageEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
