/*
 * Stand-in for com.amap.api.maps.UiSettings (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: switches of a map's controls and gestures.
 */
package com.amap.api.maps;

/**
 * Each switch is only stored: MapView draws no controls and AMap reads none of these flags, unlike
 * the SDK, where they show or hide the controls and turn gestures on or off.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;
    private boolean scaleControlsEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = scrollGesturesEnabled = rotateGesturesEnabled = tiltGesturesEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
