package com.efs.sdk.base.core.util;

/**
 * The reporter's log: debug lines only in debug mode, errors always.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (DebugBridge.isDebug()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
