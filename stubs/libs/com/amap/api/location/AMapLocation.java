// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): an android.location.Location
// with AMap's error code and text (0 "success" for a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(double latitude, double longitude) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
