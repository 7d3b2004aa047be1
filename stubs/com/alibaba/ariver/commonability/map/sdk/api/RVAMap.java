/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A map: camera, markers, my-location layer, listeners.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMyLocationStyle;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

public class RVAMap {

    public interface OnCameraChangeListener {
        void onCameraChange(RVCameraPosition position);

        void onCameraChangeFinish(RVCameraPosition position);
    }

    private final AMap map;
    private RVMyLocationStyle myLocationStyle;

    public RVAMap(AMap map) {
        this.map = map;
    }


    /**
     * In this stub the style is only stored and never passed to the map, whereas the AMap SDK's
     * own setMyLocationStyle applies it to the my-location layer it draws.
     */
    public void setMyLocationStyle(RVMyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    public RVUiSettings getUiSettings() {
        return new RVUiSettings(map.getUiSettings());
    }

    public void moveCamera(RVCameraUpdate update) {
        map.moveCamera(update.getSDKNode());
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        map.setOnCameraChangeListener(listener == null ? null : new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                listener.onCameraChange(RVCameraPosition.of(RVAMap.this, position));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                listener.onCameraChangeFinish(RVCameraPosition.of(RVAMap.this, position));
            }
        });
    }

    public RVMarker addMarker(RVMarkerOptions options) {
        return new RVMarker(map.addMarker(options.getSDKNode()));
    }
}
