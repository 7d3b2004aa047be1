/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. The position and image of a marker to add.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.amap.api.maps.model.MarkerOptions;

public class RVMarkerOptions {
    private final MarkerOptions options = new MarkerOptions();

    public RVMarkerOptions(RVAMap map) {
    }

    public RVMarkerOptions position(RVLatLng position) {
        options.position(position.getSDKNode());
        return this;
    }

    public RVMarkerOptions icon(RVBitmapDescriptor icon) {
        options.icon(icon.getSDKNode());
        return this;
    }

    public MarkerOptions getSDKNode() {
        return options;
    }
}
