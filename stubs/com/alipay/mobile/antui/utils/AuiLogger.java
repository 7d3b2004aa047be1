/*
 * Stand-in for the AntUI logger (com.alipay.mobile.antui, the maker's UI kit; not served): writes
 * to the device log.
 */
package com.alipay.mobile.antui.utils;

import android.util.Log;

public class AuiLogger {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
