/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java so the project's own extensions and JS-API handlers can run.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    private static final String PREFIX = "AriverKernel:";

    private static String tag(String tag) {
        return tag == null ? PREFIX : (tag.startsWith(PREFIX) ? tag : PREFIX + tag);
    }

    public static void d(String msg) {
        Log.d(PREFIX, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag(tag), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }
}
