/*
 * Checks whether Build.BRAND, lowercased with the root locale, equals one of two fixed brand
 * strings. Any throwable, such as from a null brand, yields false.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.os.Build;

import java.util.Locale;

public class RomUtils {

    public static boolean isHuawei() {
        try {
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            if (!("huawei".equals(brand) || "honor".equals(brand))) {
                return false;
            }

            return true;
        } catch (Throwable t) {
            // do nothing
        }

        return false;
    }
}
