package com.jalsarix.trafficsafe.utils

import android.app.Activity
import com.jalsarix.trafficsafe.entity.PayMentEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.net.Constants
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * Pays an order for CashierActivity: order/payment returns the payment order (sign) for the chosen
 * way, "0" WeChat Pay or "1" Alipay, and WeChat Pay is handed to the WeChat app. The callback hears
 * the server's refusal, or its message when the payment could not be started: WeChat did not take
 * the request, or the way was Alipay, whose SDK is not part of this app. WeChat's answer to a
 * payment comes through WXPayEntryActivity: paid reaches onSuccess, anything else onErr.
 */
class OrderPayUtil private constructor(private val activity: Activity) {

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity): OrderPayUtil = OrderPayUtil(activity)

        /** The callback of the last WeChat Pay payment, waiting for WeChat's answer. */
        private var wechatPayCallBack: Cback<String>? = null

        /** WXPayEntryActivity hands on WeChat's answer: errCode 0 is paid. */
        @JvmStatic
        fun onWechatPayResult(errCode: Int, errStr: String?) {
            val callBack = wechatPayCallBack ?: return
            wechatPayCallBack = null
            if (errCode == BaseResp.ErrCode.ERR_OK) callBack.onSuccess("") else callBack.onErr(errCode.toString(), errStr ?: "支付未完成")
        }
    }

    fun pay(payWay: String, orderId: String?, callBack: Cback<String>) {
        if (payWay == "0") wechatPayCallBack = callBack
        Api.getOrderPayment(orderId ?: "", payWay, object : Cback<PayMentEntity> {
            override fun onSuccess(data: PayMentEntity) {
                activity.runOnUiThread {
                    if (payWay != "0" || !wechatPay(data.data?.sign)) {
                        callBack.onErr("", data.msg ?: "支付未完成")
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) = callBack.onErr(errCode, errorDesc)
        })
    }

    /**
     * sign holds WeChat's app-pay parameters as JSON. False when WeChat did not take the request.
     */
    private fun wechatPay(sign: String?): Boolean {
        return try {
            val json = JSONObject(sign ?: "")
            val req = PayReq()
            req.appId = json.optString("appid")
            req.partnerId = json.optString("partnerid")
            req.prepayId = json.optString("prepayid")
            req.nonceStr = json.optString("noncestr")
            req.timeStamp = json.optString("timestamp")
            req.packageValue = json.optString("package")
            req.sign = json.optString("sign")
            val wxapi = WXAPIFactory.createWXAPI(activity, Constants.wechat_id)
            wxapi.registerApp(Constants.wechat_id)
            wxapi.sendReq(req)
        } catch (e: Exception) {
            false
        }
    }
}
