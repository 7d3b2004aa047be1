package com.alibaba.android.uc.base.log;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * Debug log of the feeds module. Messages go to the foundation Logger, which drops them below its
 * configured level (release builds keep only errors).
 */
public final class Log {

    private static final String DEFAULT_TAG = "STFeeds";

    private Log() {
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    /** An error without a tag of its own. */
    public static void e(String msg) {
        Logger.e(DEFAULT_TAG, msg);
    }
}
