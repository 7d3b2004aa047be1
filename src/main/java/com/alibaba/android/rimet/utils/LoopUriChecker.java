/*
 * Detects a uri opened over and over in quick succession, using static state shared by all
 * callers. Each call compares the uri with the last one; a repeat adds to a count and, on the
 * first repeat, starts a timing window. A new uri clears the count and window. It reports a loop
 * only when the count passes 10 while the window is under one second.
 */
package com.alibaba.android.rimet.utils;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LoopUriChecker {
    private static transient IpChange $ipChange;
    /**
     * Null until the first call; after that, always the most recent uri that differed from the one
     * before it.
     */
    private static Uri lastUri;
    private static int repeatCount;
    /**
     * Zero means no window is running; otherwise the uptime of the first repeat.
     */
    private static long firstRepeatTime = 0;
    private static final int MAX_URI_REPEAT_TIME = 10;
    private static final int MAX_URI_REPEAT_INTERVAL = 1000;

    public static boolean isLoopUri(@NonNull Uri uri) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "20969")) {
            return ((Boolean) ipChange2.ipc$dispatch("20969", new Object[]{uri})).booleanValue();
        } else if (lastUri == null) {
            lastUri = uri;
            return false;
        } else {
            if (lastUri.equals(uri)) {
                long now = SystemClock.uptimeMillis();
                if (firstRepeatTime == 0) {
                    firstRepeatTime = now;
                }
                repeatCount++;
            } else {
                firstRepeatTime = 0L;
                repeatCount = 0;
                lastUri = uri;
            }
            // Example: 12 identical calls within one second: the first only stores the uri, calls
            // 2–12 raise the count to 11, and the 12th returns true.
            if (repeatCount <= MAX_URI_REPEAT_TIME || SystemClock.uptimeMillis() - firstRepeatTime >= MAX_URI_REPEAT_INTERVAL) {
                return false;
            }
            // The window and the count are both cleared, so the next identical uri starts counting
            // afresh.
            firstRepeatTime = 0L;
            repeatCount = 0;
            String repeatOpenMsg = "loop uri:" + uri.toString();
            TraceUtils.trace("uri_module", "SafetyUriUtils", repeatOpenMsg);
            AssertUtil.fail(repeatOpenMsg);
            return true;
        }
    }
}
