package org.webrtc.utils;

import android.util.Log;

/**
 * Log front of the Alivc RTC Java layer; writes to the Android log.
 */
public final class AlivcLog {
    private AlivcLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
