package com.alibaba.android.uc.base.navi.window2.performance;

import android.os.SystemClock;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;

/**
 * Measures how long a feeds window takes to open: the time from the jump (a tap that navigates)
 * to the new window being built. A jump with no window within {@link #MAX_WAIT_MS} is dropped, so
 * a window built later for another reason is not counted against it.
 */
public final class WindowLoadPref {

    static final long MAX_WAIT_MS = 10_000L;
    private static final String TAG = "WindowLoadPref";

    private static long jumpTime = -1L;

    private WindowLoadPref() {
    }

    /** A navigation to a window starts now. */
    public static synchronized void onJumpPage() {
        jumpTime = SystemClock.uptimeMillis();
    }

    /** A window was built; counts it against the pending jump, if any. */
    public static synchronized void onPageStarted(Object window) {
        if (jumpTime < 0) {
            return;
        }
        long cost = SystemClock.uptimeMillis() - jumpTime;
        jumpTime = -1L;
        if (cost > MAX_WAIT_MS) {
            return;
        }
        STFeedsTraceUtils.info(TAG, (window == null ? "window" : window.getClass().getSimpleName())
                + " opened in " + cost + " ms");
    }
}
