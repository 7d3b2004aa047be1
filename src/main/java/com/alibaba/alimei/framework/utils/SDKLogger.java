/*
 * Every method writes the message to FileLogger and, only while DEBUG is true, also to the Android
 * Log at the matching level. It returns Log's result, or 0 when DEBUG is off. Calls without a tag
 * use "AlimeilSDK". The nvl helpers replace a null message or throwable with fixed placeholder
 * text before either sink sees it.
 */
package com.alibaba.alimei.framework.utils;

import android.util.Log;

import com.alibaba.alimei.framework.utils.log.FileLogger;

public class SDKLogger {

	public static Class serviceType = null;
	
    /**
     * Public and mutable: setting it false silences Android Log output for every method, while
     * file logging continues.
     */
    public static boolean DEBUG = true;

    public static int d(String message) {
        FileLogger.log("AlimeilSDK",nvl(message));
        if (DEBUG)
            return Log.d("AlimeilSDK", nvl(message));
        else
            return 0;
    }

    public static int e(String message) {
        FileLogger.log("AlimeilSDK",nvl(message));
        if (DEBUG)
            return Log.e("AlimeilSDK", nvl(message));
        else
            return 0;
    }

    public static int i(String message) {
        FileLogger.log("AlimeilSDK",nvl(message));
        if (DEBUG)
            return Log.i("AlimeilSDK", nvl(message));
        else
            return 0;
    }

    /**
     * For a non-null throwable, returns CommonUtils.getStackTrace's one-line text. This lets
     * CMailLogger's trace calls record a throwable as a string.
     */
    public static String nvl(final Throwable throwable) {
        if (throwable == null)
            return "PARAM ERROR, Throwable CANNOT BE NULL";
        else
            return CommonUtils.getStackTrace(throwable);
    }

    public static int v(String message) {
        FileLogger.log("AlimeilSDK",nvl(message));
        if (DEBUG)
            return Log.v("AlimeilSDK", nvl(message));
        else
            return 0;
    }

    public static int w(String message) {
        FileLogger.log("AlimeilSDK",nvl(message));
        if (DEBUG)
            return Log.w("AlimeilSDK", nvl(message));
        else
            return 0;
    }

    public static int d(String tag, String message) {
        FileLogger.log(tag,nvl(message));
        if (DEBUG)
            return Log.d(tag, nvl(message));
        else
            return 0;
    }

    public static int e(String tag, String message) {
        FileLogger.log(tag,nvl(message));
        if (DEBUG)
            return Log.e(tag, nvl(message));
        else
            return 0;
    }

    public static int i(String message, Throwable throwable) {
        FileLogger.log("AlimeilSDK",nvl(message),throwable);
        if (DEBUG)
            return Log.i("AlimeilSDK", nvl(message), throwable);
        else
            return 0;
    }

    public static int v(String message, Throwable throwable) {
        FileLogger.log("AlimeilSDK",nvl(message),throwable);
        if (DEBUG)
            return Log.v("AlimeilSDK", nvl(message), throwable);
        else
            return 0;
    }

    /**
     * Returns true whatever DEBUG is, so callers that check it still build warning messages when
     * Log output is off.
     */
    public static boolean isWarnEnabled() {
        return true;
    }

    public static int w(String message, Throwable throwable) {
        FileLogger.log("AlimeilSDK",nvl(message),throwable);
        if (DEBUG) {
            return Log.w("AlimeilSDK", nvl(message), throwable);
        } else {
            return 0;
        }
    }

    public static int d(String message, Throwable throwable) {
        FileLogger.log("AlimeilSDK",nvl(message),throwable);
        if (DEBUG)
            return Log.d("AlimeilSDK", nvl(message), throwable);
        else
            return 0;
    }

    /**
     * Only this overload catches exceptions. An Exception thrown by FileLogger or Log is printed
     * and 0 is returned instead of it reaching the caller. The other overloads let such exceptions
     * propagate.
     */
    public static int e(String tag, String message, Throwable throwable) {
        // The throwable is logged as given, with the frames recorded where it was made.
        try {
            FileLogger.log(tag,nvl(message),throwable);
            if (DEBUG)
                return Log.e(tag, nvl(message), throwable);
            else
                return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public static int d(String tag, String message, Throwable throwable) {
        FileLogger.log(tag,nvl(message),throwable);
        if (DEBUG)
            return Log.d(tag, nvl(message), throwable);
        else
            return 0;
    }

    public static int e(String message, Throwable throwable) {
        FileLogger.log("AlimeilSDK",nvl(message),throwable);
        if (DEBUG)
            return Log.e("AlimeilSDK", nvl(message), throwable);
        else
            return 0;
    }

    /**
     * An empty string passes through unchanged; only null is replaced.
     */
    public static String nvl(final String message) {
        if (message == null)
            return "PARAM ERROR, MSG CANNOT BE NULL";
        else
            return message;
    }
}
