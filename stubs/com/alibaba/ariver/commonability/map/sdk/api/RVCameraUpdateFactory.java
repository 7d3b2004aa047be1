/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. Makes camera changes.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.amap.api.maps.CameraUpdateFactory;

public class RVCameraUpdateFactory {
    public static RVCameraUpdate newCameraPosition(RVCameraPosition position) {
        return new RVCameraUpdate(CameraUpdateFactory.newCameraPosition(position.getSDKNode()));
    }
}
