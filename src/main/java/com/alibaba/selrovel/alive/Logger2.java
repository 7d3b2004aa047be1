package com.alibaba.selrovel.alive;

import android.util.Log;

import com.alibaba.selrovel.xpn.XpnUtils;

/**
 * Log of the vendor push (XPN) module: h for notable steps, g for errors, log for debug detail.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void h(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void g(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (XpnUtils.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
