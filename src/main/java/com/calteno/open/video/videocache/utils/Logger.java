/*
 * Static logging gate: e() writes to android.util.Log only after setDebug(true), while d() and i()
 * discard their messages in every case.
 */
package com.calteno.open.video.videocache.utils;

import android.util.Log;

public class Logger {
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (debug) {
            Log.e(tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
    }
}
