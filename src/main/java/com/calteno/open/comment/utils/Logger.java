/*
 * Static logging front end over android.util.Log that stays silent until init turns it on. Each
 * message method compares the configured level with its own Log priority and returns early when
 * the message falls below it. The error methods and the three-argument w are the ones that call
 * Log directly.
 */
package com.calteno.open.comment.utils;

import android.util.Log;

/**
 *
 * 日志工具类
 */
public class Logger {
    public static final String TAG = "TorchComment";
    private static int level = Log.INFO;

    public static boolean DEBUG = false;

    /**
     * Levels above Log.ERROR, such as Log.ASSERT, are ignored and leave logging off. Calling
     * init(Log.INFO) turns logging on and lets i pass, while d(msg) still returns because INFO is
     * above DEBUG.
     */
    public static void init(int level) {
        if (level <= Log.ERROR) {
            DEBUG = true;
            Logger.level = level;
        }
    }

    public static void d(String msg) {
        if (!DEBUG || level > Log.DEBUG) {
            return;
        }
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable throwable) {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (!DEBUG || level > Log.ERROR) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable throwable) {
        e(TAG, msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (!DEBUG || level > Log.ERROR) {
            return;
        }
        Log.e(tag, msg, throwable);
    }

    public static void i(String msg) {
        if (!DEBUG || level > Log.INFO) {
            return;
        }
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable throwable) {
    }

    public static void trace(String msg) {
        // A new Throwable captures the call stack at this point, which Log then formats as text.
        Throwable throwable = new Throwable();
        String trace = Log.getStackTraceString(throwable);
        d(msg, trace);
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable throwable) {
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
    }

    /**
     * Unlike the other entry points, this one checks neither DEBUG nor the level.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }
}
