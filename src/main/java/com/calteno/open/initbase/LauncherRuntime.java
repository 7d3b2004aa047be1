/*
 * isStartByLauncher returns false for a null intent. An intent counts as launcher-started if it
 * has action MAIN and category LAUNCHER, or else if it targets the fixed splash activity class and
 * has no scheme.
 */
package com.calteno.open.initbase;

import android.content.ComponentName;
import android.content.Intent;

public class LauncherRuntime {

    public static final String PROCESS_CHANNEL = ":channel";

    private static boolean isSplashActivityIntent(Intent intent) {
        final ComponentName componentName = intent.getComponent();
        return (componentName != null && "com.alibaba.android.rimet.biz.SplashActivity"
                .equals(componentName.getClassName())) && (intent.getScheme() == null);
    }


    public static boolean isStartByLauncher(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("android.intent.action.MAIN".equals(intent.getAction())) {
            final boolean val = intent.hasCategory("android.intent.category.LAUNCHER");
            // A MAIN intent without the LAUNCHER category still counts if the splash check
            // matches; one with the category counts without that check.
            return !val ? isSplashActivityIntent(intent) : val;
        } else {
            return isSplashActivityIntent(intent);
        }
    }


}
