package com.mpaas.mriver.jsapi.util;

import android.os.Build;

/**
 * Location helpers of the container's JS APIs.
 */
public class LocationUtil {

    /**
     * Whether the map can draw on a texture view (API 14 and up), which scrolls with the page.
     */
    public static boolean supportAndroidMap() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
