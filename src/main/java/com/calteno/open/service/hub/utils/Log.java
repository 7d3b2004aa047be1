/*
 * Fixed-tag logger for ServiceHub. Only debug output depends on the DEBUG flag; info, warn and
 * error always write. String.valueOf turns a null message into the text null.
 */
package com.calteno.open.service.hub.utils;

/**
 * ServiceHub 日志，tag 固定为 "ServiceHub"；d 只在 {@link #DEBUG} 打开时输出
 */
public class Log {

    public static final String TAG = "ServiceHub";

    /**
     * Read on each d call, so a change applies at once.
     */
    public static boolean DEBUG = false;

    private Log() {
    }

    public static void d(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(msg), throwable);
    }
}
