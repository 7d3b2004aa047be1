/*
 * Stand-in for com.amap.api.location.AMapLocationListener (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: receives location fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
