// Stand-in for JiGuang analytics (cn.jiguang.analytics.android.api.JAnalyticsInterface), not served by
// this machine's registry. Events go to the log only.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    public static void onEvent(Context context, PurchaseEvent event) {
        Log.i("JAnalytics", event.toString());
    }
}
