/*
 * Uploads a person's identity data (head photo, both sides of an ID card, name, ID number, address
 * and validity dates) as one JSON POST, then parses the reply into BaseEntity and hands it with
 * callBack to Api.handleResult.
 */
package com.jalsarix.trafficsafe.net

import com.google.gson.Gson
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 人证信息上传(百度接口)
 */
internal class BaiduAuthRealTask(private val type: Int, private val headPic: String, private val idcardFrontImg: String, private val idcardReverseImg: String,
                                 private val nickname: String, private val idcard: String, private val address: String, private val validFrom: String,
                                 private val validTo: String, private val callBack: Cback<BaseEntity>) : Runnable {
    /**
     * Any exception reaches callBack as onErr.
     */
    override fun run() {
        try {
            val body = JSONObject()
            // type is an Int, so it goes into the body as a JSON number, while every other field
            // is a JSON string.
            body.put("type", type)
            body.put("head_pic", headPic)
            body.put("idcard_front_img", idcardFrontImg)
            body.put("idcard_reverse_img", idcardReverseImg)
            body.put("nickname", nickname)
            body.put("idcard", idcard)
            body.put("address", address)
            // The validity dates are sent exactly as the caller formats them, and nothing here
            // parses or checks them.
            body.put("valid_from", validFrom)
            body.put("valid_to", validTo)
            val baiduAuthRes = OkHttpKit.connPost("https://api.service.example/auth/real-people", body)
            val bean = Gson().fromJson(baiduAuthRes.toString(), BaseEntity::class.java)
            Api.handleResult(bean, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
