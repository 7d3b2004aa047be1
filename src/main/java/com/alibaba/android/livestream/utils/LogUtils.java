/*
 * Routes live stream log messages into TraceUtils under one fixed category, prefixing each with
 * ===. Every level drops a call whose tag or message is empty; error and warning levels also write
 * to logcat, but only when the app runs in debug mode.
 */
package com.alibaba.android.livestream.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LogUtils {
    private static transient IpChange $ipChange;
    static private String formatMessage(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49454")) {
            return (String) ipChange.ipc$dispatch("49454", new Object[]{msg});
        }
        // Example: "start" becomes "===start".
        return "===" + msg;
    }

    private static String logTag = "group_live_stream";
    /**
     * Read once when the class loads, so a later change of running mode is not picked up.
     */
    private static boolean debugMode = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;

    private static void trace(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49492")) {
            ipChange.ipc$dispatch("49492", new Object[]{tag, message});
        } else {
            // TraceUtils receives the fixed category, the caller's tag and the prefixed message,
            // in that order.
            TraceUtils.trace(logTag, tag, formatMessage(message));
        }
    }

    public static void log(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49465")) {
            ipChange.ipc$dispatch("49465", new Object[]{tag, message});
        } else if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
        }
    }

    /**
     * Debug and info messages go only to the trace, never to logcat.
     */
    public static void logD(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49471")) {
            ipChange.ipc$dispatch("49471", new Object[]{tag, message});
        } else if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            trace(tag, message);
        }
    }

    public static void logE(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49481")) {
            ipChange.ipc$dispatch("49481", new Object[]{tag, message});
        } else if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            // Logcat output is limited to debug mode; the trace is written in every mode.
            if (debugMode) {
                Log.e(tag, message);
            }
            trace(tag, message);
        }
    }

    public static void logI(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49483")) {
            ipChange.ipc$dispatch("49483", new Object[]{tag, message});
        } else if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            trace(tag, message);
        }
    }

    public static void logW(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49488")) {
            ipChange.ipc$dispatch("49488", new Object[]{tag, message});
        } else if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            if (debugMode) {
                Log.w(tag, message);
            }
            trace(tag, message);
        }
    }
}
