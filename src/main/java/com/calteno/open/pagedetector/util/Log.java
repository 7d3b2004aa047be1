/*
 * Forwards to android.util.Log under the given tag. d and i print only while the public, mutable
 * DEBUG flag is true, whereas w and e always print. String.valueOf turns a null message into the
 * text null.
 */
package com.calteno.open.pagedetector.util;

/**
 * 页面检测日志：d / i 只在 {@link #DEBUG} 打开时输出
 */
public class Log {

    public static boolean DEBUG = false;

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
