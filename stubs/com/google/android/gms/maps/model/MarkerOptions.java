/*
 * Stand-in for the Google Maps SDK (a maps host; served only from Google's own repository, not Maven
 * Central). No map engine runs here: the map keeps its markers and camera in memory and draws no
 * tiles.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    float anchorU = .5f;
    float anchorV = 1f;
    BitmapDescriptor icon;
    LatLng position;
    String snippet;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
