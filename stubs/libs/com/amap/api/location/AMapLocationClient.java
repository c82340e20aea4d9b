// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), not served by this
// machine's registry. No GPS or AMap server is used: startLocation() delivers a fixed fix ("lat,lng" from
// the system property "amap.location", else 0.0,0.0; error code 0) to the listener on the main thread,
// once, or every interval unless the option says once; stopLocation() drops the fixes not yet sent.
// Without a location permission it answers AMap's error 12 instead, as AMap does.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.onLocationChanged(new AMapLocation(12, "缺少定位权限"));
            } else if (listener != null) {
                String[] fix = System.getProperty("amap.location", "0.0,0.0").split(",");
                listener.onLocationChanged(new AMapLocation(Double.parseDouble(fix[0]), Double.parseDouble(fix[1])));
                if (option != null && !option.isOnceLocation()) {
                    main.postDelayed(this, option.getInterval());
                }
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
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
