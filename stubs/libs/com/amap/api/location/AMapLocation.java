// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): an android.location.Location
// with AMap's error code and text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(double latitude, double longitude) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
