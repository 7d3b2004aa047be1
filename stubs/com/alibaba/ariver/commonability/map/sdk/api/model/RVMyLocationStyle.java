/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. How the map draws the device's own location (the accuracy circle's colours).
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;

public class RVMyLocationStyle {
    private int radiusFillColor;
    private int strokeColor;

    public RVMyLocationStyle(BaseMapView mapView) {
    }

    public RVMyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public RVMyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
