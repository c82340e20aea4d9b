/*
 * Submits a refund request. orderId and reason go into a JSON body sent by POST, and the reply is
 * parsed as a plain BaseEntity rather than a specific entity type, then routed through
 * Api.handleResult. Any exception ends in callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 申请退款
 */
internal class OrderRefundTask(
    private val orderId: String,
    private val reason: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            val params = JSONObject().apply {
                put("order_id", orderId)
                put("reason", reason)
            }
            val conn = OkHttpKit.connPost("https://api.app.example/order/refund", params)
            val data = Gson().fromJson(conn.toString(), BaseEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
