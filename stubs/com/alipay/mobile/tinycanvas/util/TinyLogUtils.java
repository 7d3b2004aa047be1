/*
 * Stand-in for com.alipay.mobile.tinycanvas.util.TinyLogUtils (mini-app canvas, the maker's SDK; not served): log helper writing to android.util.Log.
 */
package com.alipay.mobile.tinycanvas.util;

import android.util.Log;

public class TinyLogUtils {
    private static final String DEFAULT_TAG = "TinyLogUtils";

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, text(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void w(Throwable t) {
        Log.w(DEFAULT_TAG, t);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, text(msg), t);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    /**
     * Canvas embed-view lifecycle lines, under one tag so they can be followed together.
     */
    public static void logLifeCycle(String msg) {
        Log.i("AntCanvas:LifeCycle", text(msg));
    }
}
