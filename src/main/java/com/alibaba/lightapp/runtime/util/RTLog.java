package com.alibaba.lightapp.runtime.util;

import com.calteno.open.rlog.RLog;

/**
 * Runtime log lines (module "lightapp") for the web container's helpers.
 */
public final class RTLog {
    private static final String MODULE = "lightapp";

    private RTLog() {
    }

    public static void d(String tag, String msg) {
        RLog.d(MODULE, tag, msg);
    }

    public static void i(String tag, String msg) {
        RLog.i(MODULE, tag, msg);
    }

    public static void e(String tag, String msg) {
        RLog.e(MODULE, tag, msg);
    }
}
