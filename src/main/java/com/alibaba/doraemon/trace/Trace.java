/*
 * Tracing contract. startTrace takes a module, a trace id and metadata, info and error record
 * metadata, and endTrace takes no arguments. Runnables, callables and messages can be wrapped, and
 * the fill methods write to an OutputStream filtered by a level and by start and end dates.
 */
package com.alibaba.doraemon.trace;

import android.os.Message;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

public interface Trace {
    String TRACE_ARTIFACT = "TRACE";
    int LEVEL_INFO = 0;
    int LEVEL_ERROR = 1;

    void setAdapter(ITraceAdapter adapter);

    void startTrace(String module, String traceId, String... metas);

    void info(String... metas);

    void error(String... metas);

    void error(boolean condition, String... metas);

    void endTrace();

    Runnable wrapRunnable(Runnable runnable);

    Callable<?> wrapCallable(Callable<?> callable);

    Message obtainMessage(Runnable runnable);

    void bridge(String from, String to);

    void bridgeFrom(String to);

    void bridgeTo(String from);

    void fill2OutputStream(OutputStream out, String module, int level, Date start, Date end);

    void fillAll2OutputStream(String namespace, OutputStream out, int level, Date start, Date end);

    void buildAndWriteLog(String module, String traceId, boolean artifact, String... metas);
}
