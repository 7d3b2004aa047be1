/*
 * Counts how many times each splash source has been shown, per user, in shared preferences. Counts
 * are keyed by source id in a preference file named from the user id followed by splash_times_. A
 * missing id reads as 0, and refresh stores the value it read plus one.
 */
package com.calteno.open.splashscreen.utils;

import com.calteno.open.foundation.utils.storage.PreferencesUtils;

/**
 * 开屏次数存储类
 */
public class TimesHelper {

    private static String buildPreferenceName() {
        StringBuilder name = new StringBuilder();
        name.append(ConfigHelper.getUserId()).append("splash_times_");
        return name.toString();
    }

    public static int getSplashScreenSourceCountById(String splashScreenSourceId) {
        PreferencesUtils.SharedPreferencesProxy preferencesUtils = PreferencesUtils.getInstance(
            buildPreferenceName()
        );
        return preferencesUtils.getInt(splashScreenSourceId, 0);
    }

    public static void refreshSplashScreenSourceCountById(String splashScreenSourceId) {
        final int count = getSplashScreenSourceCountById(splashScreenSourceId);
        PreferencesUtils.SharedPreferencesProxy preferencesUtils = PreferencesUtils.getInstance(
            buildPreferenceName()
        );
        preferencesUtils.setInt(splashScreenSourceId, count + 1);
    }
}
