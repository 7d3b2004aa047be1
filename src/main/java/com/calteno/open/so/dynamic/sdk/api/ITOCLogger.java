package com.calteno.open.so.dynamic.sdk.api;

/**
 * 描述: 记录日志接口
 */
public interface ITOCLogger {

    /**
     * debug 日志
     */
    void d(String tag, String message, Throwable t);

    /**
     * info 日志
     */
    void i(String tag, String message, Throwable t);

    /**
     * warn 日志
     */
    void w(String tag, String message, Throwable t);

    /**
     * error 日志
     */
    void e(String tag, String message, Throwable t);

}
