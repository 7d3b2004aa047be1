/*
 * Records a launch start on the uptime clock and reports the milliseconds since then, or 0 if
 * onLaunchStart has not been called.
 */
package com.alibaba.android.dingtalk.anrcanary.base.launch;

import android.os.SystemClock;

public class LaunchManager {

    private static long startTime = -1L;

    public static long getRunTime() {
        if (startTime < 0) {
            return 0;
        }

        return SystemClock.uptimeMillis() - startTime;
    }

    public static void onLaunchStart() {
        startTime = SystemClock.uptimeMillis();
    }

}
