// Stand-in for AMap's location settings (com.amap.api.location.AMapLocationClientOption): a plain holder
// of the values the app sets; the stand-in client reads onceLocation and interval.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    public enum GeoLanguage { DEFAULT }

    private AMapLocationMode locationMode;
    private GeoLanguage geoLanguage;
    /**
     * Every field starts at zero or false here, unlike AMap, whose option starts with a 2000 ms
     * interval and with needAddress set, so a client given this option unchanged repeats with no
     * delay.
     */
    private long httpTimeOut, interval;
    private boolean gpsFirst, needAddress, onceLocation, onceLocationLatest, sensorEnable, wifiScan, locationCacheEnable;

    /**
     * Does nothing in this stub, unlike AMap, where this static call sets the protocol used for
     * location requests.
     */
    public static void setLocationProtocol(AMapLocationProtocol p) { }

    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(AMapLocationMode v) { locationMode = v; }
    public GeoLanguage getGeoLanguage() { return geoLanguage; }
    public void setGeoLanguage(GeoLanguage v) { geoLanguage = v; }
    public long getHttpTimeOut() { return httpTimeOut; }
    public void setHttpTimeOut(long v) { httpTimeOut = v; }
    public long getInterval() { return interval; }
    public void setInterval(long v) { interval = v; }
    public boolean isGpsFirst() { return gpsFirst; }
    public void setGpsFirst(boolean v) { gpsFirst = v; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean v) { needAddress = v; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean v) { onceLocation = v; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public void setOnceLocationLatest(boolean v) { onceLocationLatest = v; }
    public boolean isSensorEnable() { return sensorEnable; }
    public void setSensorEnable(boolean v) { sensorEnable = v; }
    public boolean isWifiScan() { return wifiScan; }
    public void setWifiScan(boolean v) { wifiScan = v; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public void setLocationCacheEnable(boolean v) { locationCacheEnable = v; }
}
