/*
 * Stand-in for com.alipay.antgraphic.log.ALog (native canvas graphics, the maker's SDK; not served): log helper writing to android.util.Log.
 */
package com.alipay.antgraphic.log;

import android.util.Log;

public class ALog {
    private static final String DEFAULT_TAG = "ALog";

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

}
