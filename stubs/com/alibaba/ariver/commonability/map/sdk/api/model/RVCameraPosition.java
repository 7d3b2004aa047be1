/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. Where a map looks.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.amap.api.maps.model.CameraPosition;

public class RVCameraPosition {
    public final RVLatLng target;
    private final CameraPosition position;

    public RVCameraPosition(RVLatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.position = new CameraPosition(target.getSDKNode(), zoom, tilt, bearing);
    }

    public static RVCameraPosition of(RVAMap map, CameraPosition position) {
        return new RVCameraPosition(new RVLatLng(position.target), position.zoom, position.tilt, position.bearing);
    }

    public CameraPosition getSDKNode() {
        return position;
    }
}
