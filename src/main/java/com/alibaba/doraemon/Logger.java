package com.alibaba.doraemon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *  Log to logcat of Android
 * @see android.util.Log
 */
public final class Logger {
    /**
     * Guarded by the synchronized getLogger; entries are never removed, so each category name
     * keeps its instance for the life of the process.
     */
    static final Map<String, Logger> cache = new HashMap<String, Logger>();

    String category;

    private Logger(String category) {
        this.category = category;
    }

    /**
     *  Get an instance of Logger
     * @param category category name of logs
     */
    public static synchronized Logger getLogger(String category) {
        // Equal category names always get the same Logger instance.
        Logger logger;
        logger = cache.get(category);
        if (logger == null) {
            logger = new Logger(category);
            cache.put(category, logger);
        }

        return logger;
    }

    private String getTag(String tag) {
        // A null tag logs under the bare category. For example, category "net" with tag "http"
        // gives "net:http", and with a null tag gives "net".
        return tag == null ? category : (category + ":" + tag);
    }

    /**
     *  Send a DEBUG log message
     * @param msg the message you would like to log.
     */
    public int d(String msg) {
        // Debug output is gated on the category alone, not on the combined tag, so one log-level
        // setting covers every tag of this Logger. Returns 0 when the level is suppressed.
        // Android's isLoggable may throw on older releases when the category is longer than 23
        // characters.
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(null), msg);
        }

        return 0;
    }

    /**
     *  Send a DEBUG log message
     * @param msg the message you would like to log.
     */
    public int d(String tag, String msg) {
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(tag), msg);
        }

        return 0;
    }

    /**
     *  Send a DEBUG log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int d(String msg, Throwable throwable) {
        // A null tag makes the entry use the category alone as its tag.
        return d(null, msg, throwable);
    }

    /**
     *  Send a DEBUG log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int d(String tag, String msg, Throwable throwable) {
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(tag), msg, throwable);
        }

        return 0;
    }

    /**
     *  Send an ERROR log message
     * @param msg the message you would like to log.
     */
    public int e(String msg) {
        // Error, info, warn and wtf output is written without any isLoggable check.
        return Log.e(getTag(null), msg);
    }

    /**
     *  Send an ERROR log message
     * @param msg the message you would like to log.
     */
    public int e(String tag, String msg) {
        return Log.e(getTag(tag), msg);
    }

    /**
     *  Send an ERROR log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int e(String msg, Throwable throwable) {
        return Log.e(getTag(null), msg, throwable);
    }

    /**
     *  Send an ERROR log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int e(String tag, String msg, Throwable throwable) {
        return Log.e(getTag(tag), msg, throwable);
    }

    /**
     *  Send an INFO log message
     * @param msg the message you would like to log.
     */
    public int i(String tag, String msg) {
        return Log.i(getTag(tag), msg);
    }

    /**
     *  Send an INFO log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int i(String tag, String msg, Throwable throwable) {
        return Log.i(getTag(tag), msg, throwable);
    }

    /**
     *  Send a VERBOSE log message
     * @param msg the message you would like to log.
     */
    public int v(String msg) {
        // Verbose output follows the same category-only gate as debug.
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(null), msg);
        }

        return 0;
    }

    /**
     *  Send a VERBOSE log message
     * @param msg the message you would like to log.
     */
    public int v(String tag, String msg) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(tag), msg);
        }

        return 0;
    }

    /**
     *  Send a VERBOSE log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int v(String msg, Throwable throwable) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(null), msg, throwable);
        }

        return 0;
    }

    /**
     *  Send a VERBOSE log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int v(String tag, String msg, Throwable throwable) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(tag), msg, throwable);
        }

        return 0;
    }

    /**
     *  Send a warning message, logged at ERROR priority
     * @param msg the message you would like to log.
     */
    public int w(String msg) {
        return Log.e(getTag(null), msg);
    }

    /**
     *  Send a warning message, logged at ERROR priority
     * @param msg the message you would like to log.
     */
    public int w(String tag, String msg) {
        return Log.e(getTag(tag), msg);
    }

    /**
     *  Send a WARN log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int w(String msg, Throwable throwable) {
        // Unlike the two overloads without a throwable, this form logs at WARN priority, so the
        // same call with or without a throwable lands at a different level.
        return Log.w(getTag(null), msg, throwable);
    }

    /**
     *  Send a WARN log message
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int w(String tag, String msg, Throwable throwable) {
        return Log.w(getTag(tag), msg, throwable);
    }

    /**
     *  What a Terrible Failure
     * @param msg the message you would like to log.
     */
    public int wtf(String msg) {
        return Log.wtf(getTag(null), msg);
    }

    /**
     *  What a Terrible Failure
     * @param msg the message you would like to log.
     */
    public int wtf(String tag, String msg) {
        return Log.wtf(getTag(tag), msg);
    }

    /**
     *  What a Terrible Failure
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int wtf(String msg, Throwable throwable) {
        return Log.wtf(getTag(null), msg, throwable);
    }

    /**
     *  What a Terrible Failure
     * @param msg the message you would like to log.
     * @param throwable throwable
     */
    public int wtf(String tag, String msg, Throwable throwable) {
        return Log.wtf(getTag(tag), msg, throwable);
    }

}
