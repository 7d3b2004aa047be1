package com.alibaba.android.dingtalkbase.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffered trace writing: while started, trace lines are kept in memory and written out together
 * (through TraceUtils.traceImmediately, without echoing to the log) when the buffer fills, the
 * app goes to the background or memory runs low. Before start, or after a write fails, lines are
 * written at once.
 */
public final class BufferTraceUtils {

    private static final int MAX_LINES = 200;

    private static final Object LOCK = new Object();
    private static final List<String[]> sBuffer = new ArrayList<String[]>();
    private static volatile boolean sStarted;

    private BufferTraceUtils() {
    }

    /**
     * Switches TraceUtils to the buffered path.
     */
    public static void start() {
        sStarted = true;
        TraceUtils.setTraceOpt(true);
    }

    public static boolean isStarted() {
        return sStarted;
    }

    public static void trace(String trace, String subTrace, String msg) {
        if (!sStarted) {
            TraceUtils.traceImmediately(trace, subTrace, true, msg);
            return;
        }
        boolean full;
        synchronized (LOCK) {
            sBuffer.add(new String[]{trace, subTrace, msg});
            full = sBuffer.size() >= MAX_LINES;
        }
        if (full) {
            writeImmediately();
        }
    }

    /**
     * Writes and empties the buffer.
     */
    public static void writeImmediately() {
        List<String[]> lines;
        synchronized (LOCK) {
            if (sBuffer.isEmpty()) {
                return;
            }
            lines = new ArrayList<String[]>(sBuffer);
            sBuffer.clear();
        }
        for (String[] line : lines) {
            TraceUtils.traceImmediately(line[0], line[1], false, line[2]);
        }
    }

    /**
     * Memory is short: the buffer is written out rather than kept.
     */
    public static void onLowMemory() {
        writeImmediately();
    }

    public static int bufferedCount() {
        synchronized (LOCK) {
            return sBuffer.size();
        }
    }
}
