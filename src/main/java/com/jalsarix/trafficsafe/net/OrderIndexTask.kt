package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.OrderIndexEntity
import com.jalsarix.trafficsafe.interfaces.Cback

/**
 * 订单列表
 */
internal class OrderIndexTask(
    private val callBack: Cback<OrderIndexEntity>
) : Runnable {

    override fun run() {
        try {
            val conn = OkHttpKit.connGet("https://api.app.example/order/index", null)
            val data = Gson().fromJson(conn.toString(), OrderIndexEntity::class.java)
            Api.handleResult(data, callBack)
        } catch (e: Exception) {
            // Like the other tasks here, failures still reach the callback, with empty strings for
            // both arguments.
            callBack.onErr("", "")
        }
    }
}
