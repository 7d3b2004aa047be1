/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: settings of a location request.
 */
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP,
        HTTPS
    }

    public enum AMapLocationPurpose {
        SignIn,
        Transport,
        Sport
    }

    private long interval = 2000;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean mockEnable = true;
    private boolean wifiScan = true;
    private boolean sensorEnable;
    private long httpTimeOut = 30000;
    private boolean locationCacheEnable = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;
    private static AMapLocationProtocol sProtocol = AMapLocationProtocol.HTTP;

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public boolean isWifiScan() {
        return wifiScan;
    }

    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
        return this;
    }

    @Deprecated
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiScan = wifiActiveScan;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        return this;
    }

    /**
     * The protocol is only kept in this static field, shared by every option object, and nothing
     * here reads it, while the SDK uses it to choose HTTP or HTTPS for its network location
     * requests.
     */
    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        sProtocol = protocol;
    }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
