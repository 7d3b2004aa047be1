/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A marker on a map.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.amap.api.maps.model.Marker;

public class RVMarker {
    private final Marker marker;

    public RVMarker(Marker marker) {
        this.marker = marker;
    }

    public void setPosition(RVLatLng position) {
        marker.setPosition(position.getSDKNode());
    }
}
