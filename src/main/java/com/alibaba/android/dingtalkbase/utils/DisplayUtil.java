package com.alibaba.android.dingtalkbase.utils;

import android.util.DisplayMetrics;

/**
 * Display facts.
 */
public class DisplayUtil {

    /**
     * The device's stock density (dpi), before any display-size setting of the user.
     */
    public static int getDefaultDisplayDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
}
