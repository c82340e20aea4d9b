/*
 * Receives WeChat Pay results. onCreate lets the WeChat SDK dispatch the launching intent to this
 * handler and then finishes, so the screen never stays open.
 */
package com.jalsarix.trafficsafe.wxapi

import android.app.Activity
import android.os.Bundle
import com.jalsarix.trafficsafe.net.Constants
import com.jalsarix.trafficsafe.utils.OrderPayUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat's SDK reports the outcome of a WeChat Pay request to this screen, which hands it to OrderPayUtil. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, Constants.wechat_id).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only pay responses are forwarded, with the SDK's error code and text; other response
        // types are ignored.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            OrderPayUtil.onWechatPayResult(resp.errCode, resp.errStr)
        }
    }
}
