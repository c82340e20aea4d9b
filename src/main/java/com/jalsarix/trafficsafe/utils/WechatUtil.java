/*
 * Opens a WeChat customer-service chat: it fetches the service config under the key "jiaoan_app",
 * then on the UI thread builds the WeChat request from the returned corp ID and link. A failed
 * request, or a reply missing either value, opens the chat through UnicornManager.setOpenUnicorn
 * instead.
 */
package com.jalsarix.trafficsafe.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.jalsarix.trafficsafe.entity.AppKefuEntity;
import com.jalsarix.trafficsafe.interfaces.Cback;
import com.jalsarix.trafficsafe.net.Api;
import com.jalsarix.trafficsafe.net.Constants;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WechatUtil {

    /**
     * 打开微信客服，拿不到客服配置时改用七鱼客服
     * @param context
     */
    public static void goToWXServiceChat(Activity context){
        Api.INSTANCE.getAppKefu("jiaoan_app", new Cback<AppKefuEntity>() {
            @Override
            public void onSuccess(@NotNull AppKefuEntity data) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both app_id and kefu_link must be non-empty; if either is null or empty,
                        // the user gets the fallback chat.
                        if (data==null || TextUtils.isEmpty(data.getData().getApp_id()) || TextUtils.isEmpty(data.getData().getKefu_link())) {
                            UnicornManager.setOpenUnicorn(context);
                            return;
                        }
                        // The client uses the app's own WeChat app ID from Constants, not the corp
                        // ID in the reply.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.INSTANCE.getWechat_id());
                        // When the installed WeChat reports an API level below
                        // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT, nothing is opened and the fallback
                        // is not used.
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        // 微信版本需支持企业微信客服
                        if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                            req.corpId = data.getData().getApp_id(); // 企业ID
                            req.url = data.getData().getKefu_link(); // 客服URL
                            api.sendReq(req);
                        }
                    }
                });
            }
            @Override
            public void onErr(@NotNull String errCode, @Nullable String errorDesc) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnicornManager.setOpenUnicorn(context);
                    }
                });
            }
        });
    }
}
