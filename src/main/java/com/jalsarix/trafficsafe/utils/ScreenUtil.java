package com.jalsarix.trafficsafe.utils;

import android.content.Context;

/**
 * dp to pixel conversion for dialog sizes.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
