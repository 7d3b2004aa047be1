package com.alibaba.android.agua.export.base.adapter.stat;

/**
 * Trace log sink of agua.
 */
public interface ITraceLog {
    void trace(String message, String... extra);
}
