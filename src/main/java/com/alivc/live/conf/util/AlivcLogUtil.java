/*
 * Logging front end with two sinks: Android logcat and an optional TraceAgent callback. The static
 * debug flag gates logcat output, while every non-empty log*, call is forwarded to the agent once
 * setAgent has installed one. Both setters replace shared static state and take effect on the next
 * call.
 */
package com.alivc.live.conf.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 日志工具
 */
public class AlivcLogUtil {
    /**
     * Off by default; it only affects e, logE and logW, which are the only paths that reach
     * logcat.
     */
    private static boolean sDebug = false;

    private static final String sModule = "Alivc_Saas";

    /**
     * Null until setAgent is called; until then traceLog drops every message.
     */
    private static TraceAgent sTraceAgent;

    /**
     * Discards its arguments whatever sDebug is set to.
     */
    public static void d(@NonNull String tag, String msg) {
        //不做日志打印
    }

    public static void e(@NonNull String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    public static void logD(@NonNull String tag, String msg) {
        // An empty or null tag or message is dropped before reaching either sink.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        traceLog(Log.DEBUG, tag, msg);
    }

    public static void logE(@NonNull String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        // Errors go to logcat only in debug mode but are always traced when an agent is set.
        if (sDebug) {
            Log.e(tag, msg);
        }
        traceLog(Log.ERROR, tag, msg);
    }

    public static void logI(@NonNull String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        traceLog(Log.INFO, tag, msg);
    }

    public static void logV(@NonNull String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        traceLog(Log.VERBOSE, tag, msg);
    }

    public static void logW(@NonNull String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sDebug) {
            Log.w(tag, msg);
        }
        traceLog(Log.WARN, tag, msg);
    }

    public static void setAgent(TraceAgent agent) {
        sTraceAgent = agent;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Attaches the fixed module name to the record, so the agent sees the same module for every
     * call from this class.
     */
    private static void traceLog(int level, @NonNull String tag, String msg) {
        if (sTraceAgent != null) {
            sTraceAgent.trace(sModule, level, tag, msg);
        }
    }

    public interface TraceAgent {

        void trace(@NonNull String module, int level, @NonNull String tag, String msg);
    }
}
