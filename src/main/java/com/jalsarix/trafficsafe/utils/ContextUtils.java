/*
 * Keeps the application context and a debug flag in static fields; init must run before
 * getContext, which otherwise throws NullPointerException with that message.
 */
package com.jalsarix.trafficsafe.utils;

import android.content.Context;

import java.util.Objects;

/**
 * 获取全局的applicationContext
 */
public class ContextUtils {
    private static Context context;

    public static boolean ISDEBUG;

    private ContextUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    public static void init(Context context, boolean isDebug) {
        // Storing the application context instead of the passed one keeps no Activity alive.
        ContextUtils.context = context.getApplicationContext();
        ISDEBUG = isDebug;
    }

    public static Context getContext() {
        return Objects.requireNonNull(context, "u should init first");
    }

}
