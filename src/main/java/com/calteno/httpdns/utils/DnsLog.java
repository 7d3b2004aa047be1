package com.calteno.httpdns.utils;

import android.util.Log;

import com.calteno.httpdns.helper.DnsEnv;

/**
 * Log of the HTTP DNS module. log lines appear in debug builds only (or when tracing is on);
 * errors always.
 */
public final class DnsLog {

    private static final String TAG = "HttpDns";

    /** also log in release builds, set from the DNS option */
    public static volatile boolean TRACE_ENABLE = false;

    private DnsLog() {
    }

    private static boolean enabled() {
        return TRACE_ENABLE || DnsEnv.getInstance().isDebug();
    }

    public static void log(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled()) {
            Log.i(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
