/*
 * Starts payment for an order. orderId and payWay go into a JSON body sent by POST, and the reply
 * is parsed into a PayMentEntity and passed to Api.handleResult. Any exception ends in
 * callBack.onErr.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.PayMentEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 订单支付
 */
internal class OrderPaymentTask(
    private val orderId: String,
    private val payWay: String,
    private val callBack: Cback<PayMentEntity>
) : Runnable {

    override fun run() {
        try {
            // Both values are non-null Strings, so JSONObject.put keeps both keys in the body.
            val params = JSONObject().apply {
                put("order_id", orderId)
                put("pay_way", payWay)
            }
            val conn = OkHttpKit.connPost("https://api.app.example/order/payment", params)
            val data = Gson().fromJson(conn.toString(), PayMentEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (ignored: Exception) {
            callBack.onErr("", "")
        }
    }
}
