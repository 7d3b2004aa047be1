/*
 * Stand-in for com.heytap.health.sdk.utils.HealthUtil (HeyTap Health SDK, a vendor health host not
 * served by any registry): the device checks the SDK makes before it talks to the HeyTap Health app.
 */
package com.heytap.health.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class HealthUtil {

    private HealthUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** OPPO, OnePlus and realme phones ship HeyTap Health. */
    public static boolean isOppoBrand(Context context) {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
    }
}
