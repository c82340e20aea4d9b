// Stand-in for Alibaba Cloud's real-person verification SDK (com.alibaba.security.rp.RPSDK), which is
// shipped only from the vendor console. No camera or face check happens here: start() answers its
// listener on the main thread, as the SDK does once the user has finished: with a pass, or with the
// result set in the system property "rpsdk.result" (e.g. "AUDIT_FAIL 3", "AUDIT_NOT -1"; "AUDIT_NOT" alone
// gives no code, as when the user cancels).
package com.alibaba.security.rp;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RPSDK {

    public enum AUDIT { AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    public static void initialize(Context context) {
        GlobalConfig.context = context.getApplicationContext();
        Log.i("RPSDK", "stand-in initialised");
    }

    public static void start(String verifyToken, Context context, final RPCompletedListener listener) {
        final String[] result = System.getProperty("rpsdk.result", "AUDIT_PASS 1").split(" ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(AUDIT.valueOf(result[0]), result.length > 1 ? result[1] : null);
            }
        });
    }
}
