/*
 * Wraps Android Log with one global level. Error calls log when the level is at least 0 and info
 * calls when it is at least 2; otherwise they return 0 without logging. With the default of 5 both
 * kinds log, 1 keeps errors only, and a negative level silences everything.
 */
package com.alibaba.alimei.restfulapi.support;

import android.util.Log;

/**
 * 日志
 */
public class ARFLogger {

    /**
     * 默认的tag
     */
    private static final String TAG = "AlimeiRestfulSDK";
    /**
     * 日志的级别，默认为5
     */
    public static int sLoggerLevel = 5;


    /**
     * error级别的日志
     */
    public static final int e(String msg) {
        if (sLoggerLevel >= 0) {
            msg = nvl(msg);
            // Returns the value from Log.e, so 0 means either suppressed or whatever Log returned.
            return Log.e(TAG, msg);
        }
        return 0;
    }

    /**
     * 异常日志，错误级别
     */
    public static int e(String msg, Throwable t) {
        if (sLoggerLevel >= 0) {
            msg = nvl(msg);
            return Log.e(TAG, msg, t);
        }
        return 0;
    }

    /**
     * 是否打印E级别的日志
     */
    public static final boolean isLogE() {
        // The same threshold as the e methods, so callers can skip building a message that would
        // be dropped.
        return sLoggerLevel >= 0;
    }

    /**
     * 是否打印I级别的日志
     */
    public static final boolean isLogI() {
        return sLoggerLevel >= 2;
    }

    /**
     * 变更日志的级别
     */
    public static final void setLoggerLevel(int level) {
        // The field is static and public, so the new level applies to every later call from any
        // caller.
        sLoggerLevel = level;
    }

    /**
     * error级别的日志
     */
    public static final int e(String tag, String msg) {
        if (sLoggerLevel >= 0) {
            msg = nvl(msg);
            return Log.e(tag, msg);
        }
        return 0;
    }


    /**
     * info级别的日志
     */
    public static final int i(String msg) {
        if (sLoggerLevel >= 2) {
            msg = nvl(msg);
            return Log.i(TAG, msg);
        }
        return 0;
    }

    /**
     * 异常日志，info级别
     */
    public static int i(String msg, Throwable t) {
        if (sLoggerLevel >= 2) {
            msg = nvl(msg);
            return Log.i(TAG, msg, t);
        }
        return 0;
    }

    /**
     * info级别的日志
     */
    public static final int i(String tag, String msg) {
        if (sLoggerLevel >= 2) {
            msg = nvl(msg);
            return Log.i(tag, msg);
        }
        return 0;
    }


    /**
     * 异常日志，error级别
     */
    public static int e(String tag, String msg, Throwable t) {
        if (sLoggerLevel >= 0) {
            msg = nvl(msg);
            return Log.e(tag, msg, t);
        }
        return 0;
    }

    /**
     * 字符串转换，如果是null转换成固定的字符串
     */
    private static String nvl(String param) {
        // A null message is replaced with a fixed notice rather than passed to Log.
        return param == null ? "PARAM ERROR, MSG CANNOT BE NULL" : param;
    }

}
