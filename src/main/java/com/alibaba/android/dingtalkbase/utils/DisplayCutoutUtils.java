/*
 * Detects whether the screen has a display cutout in two ways. hasDisplayCutout picks a vendor
 * check by ROM, using reflection or a system feature flag. hasDisplayCutoutAndroidP reads the
 * window insets of an activity on Android P and later. Any reflection failure is treated as no
 * cutout.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.lang.reflect.Method;
import java.util.List;

public class DisplayCutoutUtils {
    /**
     * Calls the static vendor method reflectively. The class object passed as receiver is ignored
     * for a static method, and any exception, such as the class being absent, gives false.
     */
    private static boolean hasHuaweiNotch() {
        boolean hasNotch = false;
        try {
            Class HwNotchSizeUtilClass = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtilClass.getMethod("hasNotchInScreen");
            hasNotch = (boolean)get.invoke(HwNotchSizeUtilClass);
        } catch (Exception e) { }
        return hasNotch;
    }

    private static boolean hasOppoNotch() {
        return DingtalkBase.getInstance().getApplication().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoCutout() {
        boolean hasCutout = false;
        try {
            Class FTFeature = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = FTFeature.getMethod("isFeatureSupport", int.class);
            // Passes the flag value shown to the vendor feature query, and any reflection failure
            // leaves the result false.
            hasCutout = (boolean)isFeatureSupport.invoke(FTFeature, 0x00000020);
        } catch (Exception e) { }
        return hasCutout;
    }

    public static boolean hasDisplayCutout() {
       // Only the first matching ROM is checked, and every other ROM reports no cutout.
       if(DDRomUtils.isHuaweiRom()) {
           return hasHuaweiNotch();
       }

       if(DDRomUtils.isOppoRom()) {
           return hasOppoNotch();
       }

       if(DDRomUtils.isVivoRom()) {
           return hasVivoCutout();
       }
       return false;
    }

    public static boolean hasDisplayCutoutAndroidP(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT<Build.VERSION_CODES.P) {
            return false;
        }

        try {
            // Root insets are null until the decor view is attached, and getDisplayCutout returns
            // null when there is no cutout. Either case throws a NullPointerException that the
            // catch turns into false.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            Object displayCutout = windowInsets.getClass().getMethod("getDisplayCutout").invoke(windowInsets);
            List<Object> rects = (List<Object>)displayCutout.getClass().getMethod("getBoundingRects").invoke(displayCutout);
            // True only when at least one bounding rectangle is reported.
            if (rects == null || rects.size() <= 0) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
