/*
 * Requests coupon data for one study item on a background thread, parses the reply into
 * CouponIndexEntity and hands it to Api.handleResult with the callback.
 */
package com.jalsarix.trafficsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.version.entity.CouponIndexEntity

/**
 * <pre>
 *     desc  : 优惠券接口请求线程类
 * </pre>
 */
internal class CouponIndexRunnable(
    private val studyId: String,
    private val use: String,
    private val callBack: Cback<CouponIndexEntity>
) :
    Runnable {
    override fun run() {
        try {
            val map:MutableMap<String, String> = mutableMapOf()
            map["study_id"] = studyId
            map["use"] = use
            val result = OkHttpKit.connGet("https://api.service.example/coupon/index", map)
            val entity = Gson().fromJson(result.toString(), CouponIndexEntity::class.java)
            // The body is logged before handleResult runs, so it still appears in the log when the
            // handler throws.
            Log.v("++++++couponIndex", result.toString())
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            // Any Exception from the request, parsing or handler ends here, with empty strings as
            // both arguments.
            callBack.onErr("", "")
        }
    }
}
