package com.mpaas.mriver.jsapi.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Hands each fix of the map SDK's location client to the listener set on the proxy at the time the
 * fix arrives; fixes are dropped while none is set.
 */
class ProxyLocationListener implements AMapLocationListener {
    private final LocationClientProxy proxy;

    ProxyLocationListener(LocationClientProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LocationClientProxy.OnLocationChangeListener listener = proxy.locationChangeListener;
        if (listener != null) {
            listener.onLocationChange(location);
        }
    }
}
