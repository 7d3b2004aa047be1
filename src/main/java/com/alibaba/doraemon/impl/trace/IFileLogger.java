/*
 * Contract both wrappers implement: copy logs for a date range to a stream, per user or per
 * category, and append raw trace records.
 */
package com.alibaba.doraemon.impl.trace;

import com.alibaba.doraemon.log.FileLogger;

import java.io.OutputStream;
import java.util.Date;

public interface IFileLogger {
    void cloneAllLog(String uid, Date from, Date to, int level, OutputStream os);

    void cloneLog(Date from, Date to, int level, OutputStream os);

    void traceLog(byte[] data, int infoLen) throws FileLogger.FLClosedException;
}
