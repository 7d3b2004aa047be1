/*
 * Null-tolerant wrapper around a Trace: each method forwards to mTrace when it is set and
 * otherwise does nothing, so TraceUtils can hand one out even when no trace artifact exists.
 */
package com.alibaba.wukong.analytics;

import com.alibaba.doraemon.trace.Trace;

public class WKTrace {
    public Trace mTrace;

    public WKTrace(Trace trace) {
        this.mTrace = trace;
    }

    public void bridgeTo(final String tag, final String value) {
        if (mTrace != null) {
            mTrace.info(tag, value);
        }
    }

    public void endTrace() {
        if (mTrace != null) {
            mTrace.endTrace();
        }
    }

    public void error(String msg) {
        if (mTrace != null) {
            mTrace.error(new String[]{msg});
        }
    }

    public void info(String msg) {
        if (mTrace != null) {
            mTrace.info(msg);
        }
    }

    /**
     * Without a trace, the runnable is returned as is, so callers can run the result either way.
     */
    public Runnable wrapRunnable(Runnable runnable) {
        if (mTrace != null) {
            return mTrace.wrapRunnable(runnable);
        } else {
            return runnable;
        }
    }
}
