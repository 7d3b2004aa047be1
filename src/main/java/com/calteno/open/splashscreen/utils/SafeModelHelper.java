/*
 * Counts failures per splash resource in the user's preferences file under "safe_resource_key_"
 * plus the id. isSafe allows a resource while that count stays within a remotely configured
 * maximum, and resetFailTimes sets the count back to zero.
 */
package com.calteno.open.splashscreen.utils;

import android.annotation.SuppressLint;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

@SuppressLint("CommitPrefEdits")
public class SafeModelHelper {
    private static int getFailTimes(String resourceId) {
        return PreferencesUtils.getInstance(ConfigHelper.getUserId())
                .getInt("safe_resource_key_" + resourceId, 0);
    }

    /**
     * The count is read and then written as a separate step; it is not an atomic increment.
     */
    public static void increaseFailTimes(String resourceId) {
        int failTimes = getFailTimes(resourceId);
        PreferencesUtils.getInstance(ConfigHelper.getUserId())
                .setInt("safe_resource_key_" + resourceId, ++failTimes);
    }

    public static boolean isSafe(String resourceId) {
        boolean safeModeEnable = AguaEntry.getInstance()
                .getDictValue(AguaUtil.SPLASH_SCREEN_CONFIG_LOADER, "safe_mode_enable", true);
        int configFailTimes = AguaEntry.getInstance()
                .getDictValue(AguaUtil.SPLASH_SCREEN_CONFIG_LOADER, "safe_mode_max_fail_times", 1);
        // When safe mode is off every resource counts as safe. With the fallback maximum of 1, one
        // failure still passes, while a second makes isSafe false until reset, except in debug
        // builds.
        if (safeModeEnable) {
            LogHelper.trace("enter safe mode" + (getFailTimes(resourceId) <= configFailTimes));
            return getFailTimes(resourceId) <= configFailTimes || Foundation.isDebug();
        }
        return true;
    }

    public static void resetFailTimes(String resourceId) {
        PreferencesUtils.getInstance(ConfigHelper.getUserId())
                .setInt("safe_resource_key_" + resourceId, 0);
    }
}
