package com.alibaba.android.teleconf.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

/**
 * 日志管理
 *
 */
public class LogUtil {
    private static String traceModule = "tele_conf";
    /**
     * Read once when the class loads; a later change of running mode does not affect logcat
     * output.
     */
    private static boolean debugMode = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;


    private static void traceLog(String tag, String msg) {
        TraceUtils.trace(traceModule, tag, msg);
    }


    /**
     * 调试日志，当前不输出
     *
     * @param tag    The tag
     * @param text   The text
     */
    public static void d(String tag, String text) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
    }

    /**
     * 是否是Debug模式
     *
     * @return true, debug模式 or false, 非debug模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * log.d日志
     *
     * @param tag
     * @param text
     */
    public static void logD(String tag, String text) {
        // A null or empty tag or text drops the message at every level, trace included.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }

        // logD and logI reach only the trace; logE and logW also print to logcat, but only in
        // debug mode.
        traceLog(tag, text);
    }
    /**
     * log.e日志
     *
     * @param tag
     * @param text
     */
    public static void logE(String tag, String text) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
        if (isDebugMode()) {
            Log.e(tag, text);
        }

        traceLog(tag, text);
    }

    /**
     * log.i日志
     *
     * @param tag The tag
     * @param text The text
     */
    public static void logI(String tag, String text) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
        traceLog(tag, text);
    }

    /**
     * log.w日志
     *
     * @param tag The tag
     * @param text The text
     */
    public static void logW(String tag, String text) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
        if (isDebugMode()) {
            Log.w(tag, text);
        }

        traceLog(tag, text);
    }
    /**
     * Goes through logD, so it reaches only the trace, under the tag "mylog".
     */
    public static void myLog(String log) {
        LogUtil.logD("mylog",log);
    }


    /**
     * Static: the new module applies to all later trace calls from every caller.
     */
    public static void setTraceModule(String module) {
        traceModule = module;
    }

}
