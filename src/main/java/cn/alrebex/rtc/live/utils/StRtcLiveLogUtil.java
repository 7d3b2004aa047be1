/*
 * Routes log messages to a pluggable sink. Each log method drops the call when the tag or content
 * is empty. Otherwise it forwards the message, with its Android log level and a fixed module name,
 * to the agent installed by setAgent. Only the error and warning paths also print to Logcat, and
 * only after setDebug(true); debug, info and verbose messages reach the agent alone. Both settings
 * are static and shared by every caller.
 */
package cn.alrebex.rtc.live.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 此类用于管理StRtcLive的Log，日志统一交给{@link TraceAgent}处理。
 * 可以通过该类调用{@link #setDebug} 开启和关闭本地打印日志功能。
 */
public class StRtcLiveLogUtil {
    // 日志线上线下区分开关，默认不输出日志，
    private static boolean debug = false;

    private static TraceAgent agent;

    private static void traceToAgent(int level, @NonNull String tag, String content){
        // The field is read once into a local, so the null check and the call see the same agent
        // even if setAgent runs in between.
        TraceAgent agent = StRtcLiveLogUtil.agent;
        if (agent != null)
            agent.trace("StRtc_Live",
                    level, tag, content);
    }

    public static void logD(@NonNull String tag, String content) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content))
            return;

        traceToAgent(Log.DEBUG, tag, content);
    }

    public static void logE(@NonNull String tag, String content) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content))
            return;

        // Logcat printing happens before the agent call, so the message still shows locally when
        // no agent has been set.
        if (StRtcLiveLogUtil.debug)
            Log.e(tag, content);
        traceToAgent(Log.ERROR, tag, content);
    }

    public static void logI(@NonNull String tag, String content) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content))
            return;

        traceToAgent(Log.INFO, tag, content);
    }

    public static void logV(@NonNull String tag, String content) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content))
            return;

        traceToAgent(Log.VERBOSE, tag, content);
    }

    public static void logW(@NonNull String tag, String content) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content))
            return;

        if (StRtcLiveLogUtil.debug)
            Log.w(tag, content);
        traceToAgent(Log.WARN, tag, content);
    }

    public static void setAgent(TraceAgent agent) {
        StRtcLiveLogUtil.agent = agent;
    }

    public static void setDebug(boolean debug) {
        StRtcLiveLogUtil.debug = debug;
    }

    public interface TraceAgent{
        void trace(@NonNull String module, int level, @NonNull String tag, String content);
    }
}
