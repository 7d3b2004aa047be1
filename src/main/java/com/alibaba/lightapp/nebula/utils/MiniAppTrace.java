/*
 * Writes error and info lines to RLog under the shared "MiniApp" module, for a caller-given tag.
 */
package com.alibaba.lightapp.nebula.utils;

import android.text.TextUtils;

import com.calteno.open.rlog.RLog;

public class MiniAppTrace {
    public static final String MODULE = "MiniApp";

    public static void traceError(final String tag, final String msg) {
        // Null or empty messages are dropped without logging.
        if (!TextUtils.isEmpty(msg)) {
            RLog.e(MODULE, tag, msg);
        }
    }


    public static void traceInfo(final String tag, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            RLog.i(MODULE, tag, msg);
        }
    }
}
