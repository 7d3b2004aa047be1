/*
 * Pluggable logging sink with debug, info, warning and error levels; only the error level takes a
 * Throwable.
 */
package com.gallaren.afm.handler;

/**
 * AFM 日志输出
 */
public interface LogHandler {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
