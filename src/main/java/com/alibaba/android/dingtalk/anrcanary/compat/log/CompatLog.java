/*
 * Routes diagnostic messages to an optional process-wide Logger set through setLogger; messages
 * with a throwable are also always written to the Android error log under TAG, while plain
 * messages reach only the Logger.
 */
package com.alibaba.android.dingtalk.anrcanary.compat.log;

import android.util.Log;

public class CompatLog {
    public static final String TAG = "ANRCanaryCompat";
    /**
     * Null until setLogger is called; while null, log(String) drops its text entirely.
     */
    private static Logger logger = null;

    public static void setLogger(Logger logger) {
        CompatLog.logger = logger;
    }

    public static void log(String text) {
        if (logger != null) {
            logger.log(text);
        }
    }

    public static void log(String logText, Throwable throwable) {
        Log.e(TAG, logText, throwable);
        if (logger != null) {
            logger.log(logText, throwable);
        }
    }

    public static interface Logger {
        void log(String text);

        void log(String text, Throwable throwable);
    }
}
