/*
 * Stand-in for com.alipay.mobile.common.logging.api.trace.TraceLogger (mPaaS logging, the maker's SDK;
 * not served): the full trace logger a host may install through LoggerFactory.setTraceLogger.
 */
package com.alipay.mobile.common.logging.api.trace;

public interface TraceLogger {
    void verbose(String tag, String message);

    void info(String tag, String message);

    void debug(String tag, String message);

    void warn(String tag, String message);

    void warn(String tag, Throwable e);

    void warn(String tag, String message, Throwable e);

    void error(String tag, String message);

    void error(String tag, Throwable e);

    void error(String tag, String message, Throwable e);

    void print(String tag, String message);

    void print(String tag, Throwable e);
}
