/*
 * Static logging helpers that send tagged messages to TraceUtils under the fixed module name
 * "CSpaceModule", skipping any call whose tag or message is empty. The error and warning levels
 * also write to logcat when Doraemon runs in debug mode.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

public class SpaceLogUtil {
    /**
     * Read once when the class is initialized, so a later change of the running mode is not seen
     * here.
     */
    private static final boolean debugMode = (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG);
    private static void trace(String tag, String message){
        TraceUtils.trace("CSpaceModule", tag, message);
    }

    // Outputs nothing; debug messages are dropped.
    public static void d(String tag, String message){
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) return;
    }

    /**
     * Debug and info levels go only to the trace and never to logcat.
     */
    public static void logD(String tag, String message){
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) return;
        trace(tag, message);
    }

    public static void logE(String tag, String message){
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) return;
        if (debugMode) android.util.Log.e(tag, message);
        trace(tag, message);
    }

    public static void logI(String tag, String message){
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) return;
        trace(tag, message);
    }

    public static void logW(String tag, String message){
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) return;
        if (debugMode) android.util.Log.w(tag, message);
        trace(tag, message);
    }
}
