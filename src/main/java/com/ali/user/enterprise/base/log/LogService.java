/*
 * Log output supplied by the host; TLogAdapter uses it instead of logcat whenever a provider
 * returns one.
 */
package com.ali.user.enterprise.base.log;

/**
 * 接入方提供的日志输出。
 */
public interface LogService {
    void d(String tag, String message);

    void e(String tag, String message);
}
