/*
 * Static logger that writes to android.util.Log with the module as the Log tag and the tag in
 * brackets before the message. For example, d("net", "http", "ok") logs "[http] ok" under the tag
 * net. One shared minimum level filters every call before any string is built.
 */
package com.calteno.open.rlog;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * @description 运行日志：按业务模块（module）和标签（tag）输出到 android.util.Log，
 * 日志 tag 为 module，正文以 "[tag] " 开头
 */
public class RLog {

    /**
     * volatile, so a level set on one thread is seen by logging calls on other threads. It is
     * compared with Log's priority constants, where a higher value means more severe.
     */
    private static volatile int sMinLevel = Log.DEBUG;

    private RLog() {
    }

    /**
     * 低于该级别的日志不输出，默认 {@link Log#DEBUG}
     */
    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    private static String format(@Nullable String tag, @Nullable String msg) {
        // A null tag or message prints as the text null through string concatenation.
        return "[" + tag + "] " + msg;
    }

    private static String module(@Nullable String module) {
        // A null or empty module falls back to the tag RLog.
        return module == null || module.isEmpty() ? "RLog" : module;
    }

    public static void d(String module, String tag, String msg) {
        // Each method logs only when the minimum is at or below its own level. With the minimum at
        // WARN, d and i return early while w and e still log.
        if (sMinLevel <= Log.DEBUG) {
            Log.d(module(module), format(tag, msg));
        }
    }

    public static void i(String module, String tag, String msg) {
        if (sMinLevel <= Log.INFO) {
            Log.i(module(module), format(tag, msg));
        }
    }

    public static void w(String module, String tag, String msg) {
        if (sMinLevel <= Log.WARN) {
            Log.w(module(module), format(tag, msg));
        }
    }

    public static void w(String module, String tag, String msg, @Nullable Throwable throwable) {
        if (sMinLevel <= Log.WARN) {
            Log.w(module(module), format(tag, msg), throwable);
        }
    }

    public static void e(String module, String tag, String msg) {
        if (sMinLevel <= Log.ERROR) {
            Log.e(module(module), format(tag, msg));
        }
    }

    public static void e(String module, String tag, String msg, @Nullable Throwable throwable) {
        if (sMinLevel <= Log.ERROR) {
            Log.e(module(module), format(tag, msg), throwable);
        }
    }
}
