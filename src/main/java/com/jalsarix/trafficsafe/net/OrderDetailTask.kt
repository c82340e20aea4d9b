/*
 * Requests order details by GET and parses the reply into an OrderDetailEntity for
 * Api.handleResult; any exception becomes callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OrderDetailEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 订单详情
 */
internal class OrderDetailTask(
    private val orderId: String?,
    private val studyId: String?,
    private val callBack: Cback<OrderDetailEntity>
) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            // Each nullable id is added only when it is set, so an empty map is sent when both are
            // null. LinkedHashMap keeps order_id ahead of study_id when the map is iterated.
            orderId?.let { params["order_id"] = it }
            studyId?.let { params["study_id"] = it }
            val conn = OkHttpKit.connGet("https://api.app.example/order/detail", params)
            val data = Gson().fromJson(conn.toString(), OrderDetailEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
