package com.jalsarix.trafficsafe.utils;

import android.content.Context;

/**
 * Screen width and dp conversion, taking the caller's context.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtil.dp2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtil.dp2px(context, dp);
    }
}
