// Stand-in for JiGuang push (cn.jpush.android.api.JPushInterface), not served by this machine's
// registry. No push service exists: setAlias reports success (code 0) and deleteAlias does nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
