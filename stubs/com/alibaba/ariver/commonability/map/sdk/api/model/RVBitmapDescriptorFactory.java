/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. Makes marker images.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class RVBitmapDescriptorFactory {
    public static RVBitmapDescriptor fromResource(RVAMap map, int resourceId) {
        return new RVBitmapDescriptor(BitmapDescriptorFactory.fromResource(resourceId));
    }
}
