/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A change of a map's camera.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.amap.api.maps.CameraUpdate;

public class RVCameraUpdate {
    private final CameraUpdate update;

    RVCameraUpdate(CameraUpdate update) {
        this.update = update;
    }

    public CameraUpdate getSDKNode() {
        return update;
    }
}
