// Stand-in for Alibaba Cloud's real-person verification SDK (com.alibaba.security.rp.RPSDK), which is
// shipped only from the vendor console. No camera or face check happens here: start() answers its
// listener with a pass on the main thread, as the SDK does once the user has finished.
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(AUDIT.AUDIT_PASS, "1");
            }
        });
    }
}
