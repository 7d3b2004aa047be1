/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A latitude / longitude pair.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.amap.api.maps.model.LatLng;

public class RVLatLng {
    private final LatLng latLng;

    public RVLatLng(RVAMap map, double latitude, double longitude) {
        this.latLng = new LatLng(latitude, longitude);
    }

    RVLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public double getLatitude() {
        return latLng.latitude;
    }

    public double getLongitude() {
        return latLng.longitude;
    }

    public LatLng getSDKNode() {
        return latLng;
    }

    @Override
    public String toString() {
        return latLng.toString();
    }
}
