/*
 * Stand-in for com.taobao.artc.utils.ArtcLog, the log front of the vendor ARTC engine. Lines go to
 * android.util.Log.
 */
package com.taobao.artc.utils;

import android.util.Log;

public final class ArtcLog {

    private ArtcLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
