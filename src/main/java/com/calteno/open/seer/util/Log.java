/*
 * Static logging for Seer with a default tag. Each message goes through String.valueOf, so a null
 * message logs as the text null instead of making android.util.Log throw. Debug and info depend on
 * the public DEBUG flag, which is read on each call, while warn and error always write.
 */
package com.calteno.open.seer.util;

/**
 * Seer 日志：d / i 只在 {@link #DEBUG} 打开时输出，w / e 始终输出
 */
public class Log {

    public static final String TAG = "Seer";

    public static boolean DEBUG = false;

    private Log() {
    }

    /**
     * The single-argument overloads use the tag Seer.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(msg), throwable);
    }
}
