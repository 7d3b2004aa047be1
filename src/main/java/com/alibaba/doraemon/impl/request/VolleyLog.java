/*
 * Logs under one tag, with the calling thread's id put in front of each message; v writes only
 * when DEBUG is set, while d and e always write.
 */
package com.alibaba.doraemon.impl.request;

import android.util.Log;

import java.util.Locale;

/**
 * Logging helper of the request stack.
 */
public class VolleyLog {

    public static final String TAG = "DoraemonRequest";

    /**
     * Evaluated once when the class loads; because it is public and not final, it can be switched
     * at run time.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void v(String format, Object... args) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(format, args));
        }
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    private static String buildMessage(String format, Object... args) {
        // Without arguments the format is used as it is, so a '%' in a plain message is not
        // parsed: v("50% done") logs '[12] 50% done'.
        String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        return String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg);
    }
}
