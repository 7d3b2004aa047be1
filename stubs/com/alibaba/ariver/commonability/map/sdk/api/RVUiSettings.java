/*
 * Stand-in for the Ariver map SDK (com.alibaba.ariver.commonability.map, the maker's mini-app
 * container SDK; a host, not served), handing on to the AMap stand-in (stubs/com/amap): no tiles. A map's control switches.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.amap.api.maps.UiSettings;

public class RVUiSettings {
    private final UiSettings settings;

    RVUiSettings(UiSettings settings) {
        this.settings = settings;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        settings.setZoomControlsEnabled(enabled);
    }
}
