/*
 * Stand-in for the Google Maps SDK (a maps host; served only from Google's own repository, not Maven
 * Central). No map engine runs here: the map keeps its markers and camera in memory and draws no
 * tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
