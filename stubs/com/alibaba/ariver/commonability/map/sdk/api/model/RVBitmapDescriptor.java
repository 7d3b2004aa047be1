/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A marker image.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.amap.api.maps.model.BitmapDescriptor;

public class RVBitmapDescriptor {
    private final BitmapDescriptor descriptor;

    RVBitmapDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public BitmapDescriptor getSDKNode() {
        return descriptor;
    }
}
