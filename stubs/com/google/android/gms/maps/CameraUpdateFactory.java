/*
 * Stand-in for the Google Maps SDK (a maps host; served only from Google's own repository, not Maven
 * Central). No map engine runs here: the map keeps its markers and camera in memory and draws no
 * tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
