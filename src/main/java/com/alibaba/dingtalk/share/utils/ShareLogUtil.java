/*
 * Static logging helpers for the share code that drop any call whose tag or message is null or
 * empty, since TextUtils.isEmpty treats both as empty. logV, logD and logI only write to the
 * TraceUtils channel "share_impl", while logE and logW also print to logcat in debug mode and then
 * trace in every case.
 */
package com.alibaba.dingtalk.share.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

public class ShareLogUtil {
    /**
     * Holder class: the Java runtime initializes it, and so reads the running mode, only on first
     * use of enabled, and the value then stays fixed for the process.
     */
    private static class DebugMode {
        private static final boolean enabled = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * Every traced message gets this prefix, e.g. "upload ok" is traced as "===upload ok".
     */
    private static String formatMessage(String message) {
        return "===" + message;
    }

    private static void traceLog(String tag, String message) {
        TraceUtils.trace("share_impl", tag, formatMessage(message));
    }

    public static void log(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message) && DebugMode.enabled) {
        }
    }

    public static void logV(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            traceLog(tag, message);
        }
    }

    public static void logD(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            traceLog(tag, message);
        }
    }

    public static void logE(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            if (DebugMode.enabled) {
                Log.e(tag, message);
            }
            traceLog(tag, message);
        }
    }

    public static void logW(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            if (DebugMode.enabled) {
                Log.w(tag, message);
            }
            traceLog(tag, message);
        }
    }

    public static void logI(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            traceLog(tag, message);
        }
    }


}
