/*
 * Implements the Trace interface with empty bodies, so every logging, tracing, bridging and export
 * call does nothing and keeps no state. The three methods that return a value (wrapRunnable,
 * wrapCallable and obtainMessage) return null instead of wrapping or building anything, so a
 * caller using this implementation receives null back.
 */
package com.alibaba.android.dingtalkbase.utils.trace;

import android.os.Message;

import com.alibaba.doraemon.trace.ITraceAdapter;
import com.alibaba.doraemon.trace.Trace;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

public class DefaultTrace implements Trace {

    @Override
    public void setAdapter(ITraceAdapter itraceAdapter) {
    }

    @Override
    public void startTrace(String traceName, String traceCategory, String... tags) {
    }

    @Override
    public void endTrace() {
    }

    @Override
    public void info(String... logs) {
    }

    @Override
    public void error(String... logs) {
    }

    @Override
    public void error(boolean nolimit, String... logs) {
    }

    @Override
    public void buildAndWriteLog(String startTime, String type , boolean soft, String... msgs) {
    }

    @Override
    public void bridgeTo(String msg) {
    }

    @Override
    public void bridgeFrom(String msg) {
    }

    /**
     * Writes nothing to the given stream and neither flushes nor closes it, so the stream stays
     * owned by the caller.
     */
    @Override
    public void fill2OutputStream(OutputStream outputStream, String type, int offset, Date start, Date end) {
    }

    @Override
    public void fillAll2OutputStream(String type, OutputStream outputStream, int offset, Date start, Date end) {
    }

    @Override
    public void bridge(String tag, String msg) {
    }

    @Override
    public Runnable wrapRunnable(Runnable runnable) {
        return null;
    }

    @Override
    public Callable<?> wrapCallable(final Callable<?> callable) {
        return null;
    }

    @Override
    public Message obtainMessage(Runnable runnable) {
        return null;
    }
}
