/*
 * Formats log messages for the AI edit services and sends them to the trace utility at error or
 * info level. Overloads that take a tag prefix the message as "[tag] msg". Overloads that take a
 * Throwable append " | Exception: " and its toString. maskInfo shortens a value to its first and
 * last two characters for logging.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 服务内部日志工具类，统一管理日志输出
 */
public class AiEditServiceLogger {

    // 禁止外部实例化
    private AiEditServiceLogger() {}

    public static void d(String msg) {
    }

    public static void e(String msg) {
        TraceUtilsV2.traceError(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    public static void i(String msg) {
        TraceUtilsV2.traceInfo(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    /**
     * For example, "abcdef" becomes "ab***ef", while "abcd", "" and null all give "***".
     */
    public static String maskInfo(String info) {
        if (info == null || info.isEmpty()) {
            return "***";
        }
        final int len = info.length();
        if (len <= 4) {
            return "***";
        }
        final String start = info.substring(0, 2);
        final String end = info.substring(len - 2);
        return start + "***" + end;
    }

    /**
     * Every overload traces under this single tag; the caller's tag appears only inside the
     * message text.
     */
    private static final String TRACE_TAG = "UgcAiEditService";

    public static void e(String tag, String msg) {
        msg = "[" + tag + "] " + msg;

        TraceUtilsV2.traceError(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    /**
     * 错误级别日志
     */
    public static void e(String msg, Throwable t) {
        if (t != null) {
            // A null throwable leaves the message unchanged.
            msg += " | Exception: " + t.toString();
        }
        TraceUtilsV2.traceError(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    public static void e(String tag, String msg, Throwable t) {
        msg = "[" + tag + "] " + msg;
        if (t != null) {
            msg += " | Exception: " + t.toString();
        }
        TraceUtilsV2.traceError(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    public static void i(String tag, String msg) {
        msg = "[" + tag + "] " + msg;

        TraceUtilsV2.traceInfo(
                TRACE_TAG,
                TOCTrackerMsgBean.builder()
                        .setMsg(msg)
                        .build()
        );
    }

    public static void d(String tag, String msg) {
        msg = "[" + tag + "] " + msg;
        d(msg);
    }
}
