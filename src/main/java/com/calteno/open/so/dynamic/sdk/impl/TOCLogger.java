/*
 * Static logging front end for the so SDK. Every overload fills in TAG and a null Throwable as
 * needed and ends in the three-argument method for its level. That method sends the message to the
 * custom ITOCLogger when one is set, and also to the foundation Logger when output is enabled. The
 * two outputs are independent, so a message can go to both, either or neither. Both settings are
 * plain static fields.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.so.dynamic.sdk.api.ITOCLogger;

public class TOCLogger {
    /**
     * 组件日志
     */
    public static final String TAG = "TOCSoDynamicLogger";
    /**
     * 是否打印日志，默认false
     */
    private static boolean sEnable = false;
    /**
     * 日志实现
     */
    private static ITOCLogger sLogger;

    /**
     * debug 日志
     */
    public static void d(String message) {
        // One-argument overloads log under the component TAG.
        d(TAG, message);
    }

    /**
     * error 日志
     */
    public static void e(String message) {
        e(TAG, message);
    }

    public static ITOCLogger getLogger() {
        return sLogger;
    }

    /**
     * info 日志
     */
    public static void i(String message) {
        i(TAG, message);
    }

    public static boolean isEnable() {
        return sEnable;
    }

    /**
     * Only affects the foundation Logger output; a custom logger set through setLogger receives
     * messages whether this is on or off.
     */
    public static void setEnable(boolean enable) {
        TOCLogger.sEnable = enable;
    }

    /**
     * 实现 log 的自定义扩展
     */
    public static void setLogger(ITOCLogger infoLogger) {
        // Passing null removes the custom output and leaves only the enable-controlled Logger
        // path.
        TOCLogger.sLogger = infoLogger;
    }

    /**
     * warning 日志
     */
    public static void w(String message) {
        w(TAG, message);
    }

    public static void d(String message, Throwable tr) {
        d(TAG, message, tr);
    }

    public static void e(String message, Throwable tr) {
        e(TAG, message, tr);
    }

    public static void i(String message, Throwable tr) {
        i(TAG, message, tr);
    }

    public static void w(String message, Throwable tr) {
        w(TAG, message, tr);
    }

    public static void d(String tag, String message) {
        // Two-argument overloads pass a null Throwable, so both outputs must accept a missing
        // exception.
        d(tag, message, null);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    public static void d(String tag, String message, Throwable tr) {
        // The custom logger gets the caller's tag unchanged.
        if (getLogger() != null) {
            getLogger().d(tag, message, tr);
        }
        if (isEnable()) {
            // The foundation Logger gets the tag with the component name in front, so SDK entries
            // can be told apart from other tags.
            Logger.d("TOCSoDynamicLogger  " + tag, message, tr);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (getLogger() != null) {
            getLogger().e(tag, message, tr);
        }
        if (isEnable()) {
            Logger.e("TOCSoDynamicLogger  " + tag, message, tr);
        }
    }

    public static void i(String tag, String message, Throwable tr) {
        if (getLogger() != null) {
            getLogger().i(tag, message, tr);
        }
        if (isEnable()) {
            Logger.i("TOCSoDynamicLogger  " + tag, message, tr);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (getLogger() != null) {
            getLogger().w(tag, message, tr);
        }
        if (isEnable()) {
            Logger.w("TOCSoDynamicLogger  " + tag, message, tr);
        }
    }

}
