/*
 * Adds tracing to SDKLogger's error, info and verbose calls. Each method first sends a record to
 * TraceUtil.trace, then calls the matching SDKLogger method and returns its result. Without a
 * traceKey the key is "CMailLogger". With a throwable, the key joins the key, "_" and the message,
 * and the traced value is the stack trace text from nvl. Only e, i and v are redefined here, so d
 * and w calls made through this class reach SDKLogger without tracing.
 */
package com.alibaba.alimei.framework.utils;

import com.alibaba.alimei.framework.perf.TraceUtil;

/**
 * Description: Log tools for CMail
 */
public class CMailLogger extends SDKLogger {
    public static int e(String msg) {
        TraceUtil.trace("CMailLogger", nvl(msg));
        return SDKLogger.e(msg);
    }

    public static int i(String msg) {
        TraceUtil.trace("CMailLogger", nvl(msg));
        return SDKLogger.i(msg);
    }

    public static int v(String msg) {
        TraceUtil.trace("CMailLogger", nvl(msg));
        return SDKLogger.v(msg);
    }

    /**
     * 使用额外的traceKey进行跟踪（单参数版本缺省为“CMailLogger”）
     */
    public static int e(String traceKey, String msg) {
        // traceKey only names the trace record. The log line still goes out under SDKLogger's
        // default tag, because the one-argument SDKLogger.e is called.
        TraceUtil.trace(traceKey, nvl(msg));
        return SDKLogger.e(msg);
    }

    public static int i(String traceKey, String msg) {
        TraceUtil.trace(traceKey, nvl(msg));
        return SDKLogger.i(msg);
    }

    public static int v(String traceKey, String msg) {
        TraceUtil.trace(traceKey, nvl(msg));
        return SDKLogger.v(msg);
    }

    public static int e(String msg, Throwable throwable) {
        // A null msg appears as the text "null" inside the key, because StringBuilder appends
        // nulls that way.
        TraceUtil.trace(StringUtil.getAppendString("CMailLogger", "_", msg), nvl(throwable));
        return SDKLogger.e(msg, throwable);
    }

    public static int i(String msg, Throwable throwable) {
        TraceUtil.trace(StringUtil.getAppendString("CMailLogger", "_", msg), nvl(throwable));
        return SDKLogger.i(msg, throwable);
    }

    public static int v(String msg, Throwable throwable) {
        TraceUtil.trace(StringUtil.getAppendString("CMailLogger", "_", msg), nvl(throwable));
        return SDKLogger.v(msg, throwable);
    }

    public static int e(String traceKey, String msg, Throwable throwable) {
        TraceUtil.trace(StringUtil.getAppendString(traceKey, "_", msg), nvl(throwable));
        return SDKLogger.e(msg, throwable);
    }

    public static int i(String traceKey, String msg, Throwable throwable) {
        TraceUtil.trace(StringUtil.getAppendString(traceKey, "_", msg), nvl(throwable));
        return SDKLogger.i(msg, throwable);
    }

    public static int v(String traceKey, String msg, Throwable throwable) {
        TraceUtil.trace(StringUtil.getAppendString(traceKey, "_", msg), nvl(throwable));
        return SDKLogger.v(msg, throwable);
    }
}
