/*
 * Routes user-module log messages to the trace helpers and to Android's logcat. Most methods drop
 * a call whose tag or message is empty. The log* family sends the message, prefixed with "===", to
 * the user_impl trace through traceUserImpl, and logE and logW also copy it to logcat in debug
 * running mode. d goes through UserTraceUtil.tracePassword instead, and e only prints to logcat in
 * debug mode. The debug flag is read once, lazily, through a holder class.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

public class UserLogUtil {
    /**
     * Marks every trace entry from this class with a leading "===", e.g. "saved" is traced as
     * "===saved".
     */
    private static String addPrefix(String content) {
        return "===" + content;
    }

    /**
     * Every log* call that passes the empty checks ends here, under the fixed user_impl category
     * with the caller's tag.
     */
    private static void traceUserImpl(String tag, String msg) {
        TraceUtils.trace("user_impl", tag, addPrefix(msg));
    }

    /**
     * Joins as "tag : msg" and sends it through the password trace. A '%' in either part is doubled
     * so the formatting step there keeps it as a literal percent sign.
     */
    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            UserTraceUtil.tracePassword(StringUtils.getAppendString(tag, " : ", msg).replace("%", "%%"));
        }
    }

    /**
     * Joins all parts with no separator into one logcat error line under a fixed tag, and only in
     * debug mode. A null array returns before the join.
     */
    public static void e(String... msg) {
        if (msg == null) {
            return;
        }
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            Log.e("SOFT_KEY_DOWNGRADE", StringUtils.getAppendString(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
            }
        }
    }

    public static void logD(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
            }
            traceUserImpl(tag, msg);
        }
    }

    /**
     * The message always reaches the trace; logcat gets it only when debugMode is true.
     */
    public static void logE(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
                Log.e(tag, msg);
            }
            traceUserImpl(tag, msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
            }
            traceUserImpl(tag, msg);
        }
    }

    public static void logV(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
            }
            traceUserImpl(tag, msg);
        }
    }

    public static void logW(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (DebugHolder.debugMode) {
                Log.w(tag, msg);
            }
            traceUserImpl(tag, msg);
        }
    }

    /**
     * Holder idiom: debugMode is computed the first time a log method reads it and then stays
     * fixed, so a later change of running mode is not seen here.
     */
    private static class DebugHolder {
        private static final boolean debugMode = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }
}
