/*
 * Changes the account's bound mobile number by posting the new number and a code, then parses the
 * reply into BaseEntity for Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 更换绑定手机号
 */
internal class ChangeMobileTask(private val mobile: String, private val code: String, private val callBack: Cback<BaseEntity>) : Runnable {
    /**
     * Request or parse failures reach callBack as onErr.
     */
    override fun run() {
        try {
            val body = JSONObject()
            body.put("mobile",mobile)
            // Both keys go in one body, and mobile and code are sent as given with no format check
            // here.
            body.put("code", code)
            val changeRes = OkHttpKit.connPost("https://api.service.example/user/change-mobile",body)
            val bean = Gson().fromJson(changeRes.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
