/*
 * Stand-in for com.amap.api.maps.AMapUtils (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: distance and area on the earth's surface.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0F;
        }
        float[] results = new float[1];
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }
}
