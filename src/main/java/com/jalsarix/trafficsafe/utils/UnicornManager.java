package com.jalsarix.trafficsafe.utils;

import android.content.Context;

import com.jalsarix.trafficsafe.entity.UserInfoEntity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the Qiyu customer-service chat and tells it who the user is.
 */
public class UnicornManager {

    private static final String TITLE = "在线客服";

    public static void setOpenUnicorn(Context context) {
        Unicorn.openServiceActivity(context, TITLE, new ConsultSource("app", TITLE, null));
    }

    /**
     * The user's name and mobile, keyed by the mobile, as the chat's visitor.
     */
    public static void setUnUserInfo(UserInfoEntity.DataBean bean) {
        YSFUserInfo info = new YSFUserInfo();
        info.userId = bean.getMobile();
        info.data = new JSONArray()
                .put(item("real_name", bean.getUserName()))
                .put(item("mobile_phone", bean.getMobile()))
                .toString();
        Unicorn.setUserInfo(info);
    }

    private static JSONObject item(String key, String value) {
        JSONObject item = new JSONObject();
        try {
            item.put("key", key).put("value", value == null ? "" : value);
        } catch (org.json.JSONException ignored) {
        }
        return item;
    }
}
