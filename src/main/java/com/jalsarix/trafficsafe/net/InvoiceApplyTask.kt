/*
 * Posts an invoice application whose JSON body carries the five constructor strings and parses the
 * reply into a BaseEntity for Api.handleResult. Any exception is turned into callBack.onErr with
 * empty strings.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

internal class InvoiceApplyTask(private val orderId: String?, private val openId: String?, private val title: String?,
                                private val type: String?, private val number: String?, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            // JSONObject.put removes the key when the value is null, so a null constructor
            // argument is left out of the body rather than sent as JSON null.
            val body = JSONObject()
            body.put("order_id", orderId)
            body.put("open_id", openId)
            body.put("title", title)
            body.put("type", type)
            body.put("number", number)

            val result = OkHttpKit.connPost("https://api.service.example/order/invoice-apply", body)
            // On unparsable JSON this throws, and callBack gets onErr.
            val entity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
