/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A map view.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;

public class RVTextureMapView extends BaseMapView {
    public RVTextureMapView(Context context) {
        super(context);
    }
}
