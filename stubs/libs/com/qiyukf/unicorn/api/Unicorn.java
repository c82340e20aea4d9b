// Stand-in for NetEase Qiyu's customer-service chat SDK (com.qiyukf.unicorn.api.Unicorn), not served by
// this machine's registry. There is no chat service: init and the user calls only record what they are
// given, and opening the chat logs the request.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    private static YSFUserInfo userInfo;

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Log.i("Unicorn", "stand-in initialised");
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "chat not available (stand-in): " + title + " for " + (userInfo == null ? "guest" : userInfo.userId));
    }
}
