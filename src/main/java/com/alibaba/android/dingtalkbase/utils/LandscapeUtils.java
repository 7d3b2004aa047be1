/*
 * Decides whether an activity may rotate, based on a device-model allow-list and a stored user
 * setting. The allow-list check in isSupportLandscapeMode gates everything. On supported devices,
 * the preference under SETTING_LANDSCAPE_MODE, written by setLandscapeMode, chooses between free
 * rotation and a portrait lock.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.util.HashSet;

public class LandscapeUtils {
    private static final HashSet<String> landscapeModels = new HashSet<String>();
    public static final String SETTING_LANDSCAPE_MODE = "setting_land_mode";

    static {
        landscapeModels.add("CMR-AL19");
        landscapeModels.add("CMR-W19");
    }

    public static boolean isLandscapeMode(Context context) {
        // With no stored value, the result falls back to device support, so a supported device
        // counts as landscape-enabled until false is stored.
        return PreferenceUtils.getBoolean(context, SETTING_LANDSCAPE_MODE, isSupportLandscapeMode());
    }

    public static boolean isSupportLandscapeMode() {
        // Requires both the DDRomUtils ROM check and an exact match of Build.MODEL against the set
        // above.
        return DDRomUtils.isHuaweiRom() && landscapeModels.contains(Build.MODEL);
    }

    public static void setActivityOrientation(Activity activity) {
        // On unsupported devices the requested orientation is left untouched.
        if (isSupportLandscapeMode()) {
            if (isLandscapeMode(activity))
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setLandscapeMode(Context context, boolean isLandscape) {
        PreferenceUtils.setBoolean(context, SETTING_LANDSCAPE_MODE, isLandscape);
    }
}
