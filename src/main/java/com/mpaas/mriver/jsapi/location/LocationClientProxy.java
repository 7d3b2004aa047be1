/*
 * Wraps an AMapLocationClient for single location fixes. Callers set accuracy, request type and a
 * listener first; startLocation builds a fresh option from those fields each time and registers a
 * new ProxyLocationListener that holds this proxy. Settings changed later take effect only at the
 * next startLocation, and stopLocation halts the client and detaches the listener.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class LocationClientProxy {

    private AMapLocationClient locationClient;
    private boolean                      highAccuracy;
    private int requestType;

    OnLocationChangeListener locationChangeListener;

    public LocationClientProxy(Context context) {
        try {
            // Any failure here becomes an unchecked IllegalStateException, so no proxy exists
            // without a client.
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            // The map SDK refuses until its privacy terms are agreed.
            throw new IllegalStateException("location client unavailable", e);
        }
    }

    public void setHighAccuracy(boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
    }

    public void setLocationChangeListener(OnLocationChangeListener locationChangeListener) {
        this.locationChangeListener = locationChangeListener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void startLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置缓存策略
        option.setLocationCacheEnable(true);
        //设置单次定位
        option.setOnceLocation(true);
        // A requestType above zero asks for an address; the default 0 or a negative value returns
        // coordinates only.
        option.setNeedAddress(requestType > 0);
        // highAccuracy defaults to false, giving Battery_Saving mode unless set beforehand.
        option.setLocationMode(highAccuracy? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy: AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new ProxyLocationListener(this));
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            // Clearing the listener after stopping drops the ProxyLocationListener that
            // startLocation registered.
            locationClient.setLocationListener(null);
        }
    }

    public interface OnLocationChangeListener {
        void onLocationChange(AMapLocation location);
    }



}
