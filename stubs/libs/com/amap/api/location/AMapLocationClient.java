// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), not served by this
// machine's registry. No GPS or AMap server is used: each startLocation() delivers one fixed fix
// (0.0, 0.0, error code 0) to the listener on the main thread; stopLocation() drops a fix not yet sent.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(0.0, 0.0));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.post(deliver);
    }

    public void stopLocation() {
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
