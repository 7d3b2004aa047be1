/*
 * Stand-in for the Google Maps SDK (a maps host; served only from Google's own repository, not Maven
 * Central). No map engine runs here: the map keeps its markers and camera in memory and draws no
 * tiles.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
