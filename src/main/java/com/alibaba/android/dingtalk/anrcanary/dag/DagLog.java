package com.alibaba.android.dingtalk.anrcanary.dag;

import android.util.Log;

/**
 * Log of the cycle checker; info lines are written only in debug mode, errors always.
 */
public final class DagLog {

    private static final String TAG = "DagChecker";

    public static volatile boolean sIsDebug = false;

    private DagLog() {
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    public static void i(String msg) {
        if (sIsDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
