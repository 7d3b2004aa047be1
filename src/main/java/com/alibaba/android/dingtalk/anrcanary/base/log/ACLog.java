/*
 * Routes ANRCanary's log calls to a host-supplied logger, or to android.util.Log under the
 * ANRCanary tag when none is set. The d, i, w and e methods go through write, which always logs
 * first and then copies the message to the tracer. t sends trace messages to exactly one
 * destination: the tracer, else the logger, else Log.v. Both destinations are static and can be
 * swapped at any time from any thread.
 */
package com.alibaba.android.dingtalk.anrcanary.base.log;

import android.util.Log;

/**
 * Log front of ANRCanary. Messages go to the logger the host sets (android.util.Log until then);
 * the tracer, when set, receives every message as well, so the host can keep a trace file.
 * t() is the detailed trace level, written to the logger only while the tracer is missing.
 */
public final class ACLog {

    private static final String TAG = "ANRCanary";

    public interface Logger {

        enum LogLevel {
            Trace,
            Debug,
            Info,
            Warning,
            Error
        }

        void log(LogLevel level, String msg);

        void log(LogLevel level, String msg, Throwable e);
    }

    /**
     * Volatile so a newly set logger is seen by every thread; each method reads the field once
     * into a local, so the null check and the call use the same instance.
     */
    private static volatile Logger sLogger;
    private static volatile Logger sTracer;

    private ACLog() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setTracer(Logger tracer) {
        sTracer = tracer;
    }

    public static void t(String msg) {
        Logger tracer = sTracer;
        if (tracer != null) {
            tracer.log(Logger.LogLevel.Trace, msg);
        } else {
            Logger logger = sLogger;
            if (logger != null) {
                logger.log(Logger.LogLevel.Trace, msg);
            } else {
                Log.v(TAG, String.valueOf(msg));
            }
        }
    }

    public static void d(String msg) {
        write(Logger.LogLevel.Debug, msg, null);
    }

    public static void i(String msg) {
        write(Logger.LogLevel.Info, msg, null);
    }

    public static void w(String msg) {
        write(Logger.LogLevel.Warning, msg, null);
    }

    public static void w(String msg, Throwable e) {
        write(Logger.LogLevel.Warning, msg, e);
    }

    public static void e(String msg) {
        write(Logger.LogLevel.Error, msg, null);
    }

    public static void e(String msg, Throwable e) {
        write(Logger.LogLevel.Error, msg, e);
    }

    /**
     * When the logger exists, the overload without a Throwable is used for a null e, so loggers
     * never receive a null Throwable.
     */
    private static void write(Logger.LogLevel level, String msg, Throwable e) {
        Logger logger = sLogger;
        if (logger != null) {
            if (e == null) {
                logger.log(level, msg);
            } else {
                logger.log(level, msg, e);
            }
        } else {
            // A null message is logged as the text "null".
            String text = String.valueOf(msg);
            switch (level) {
                case Debug:
                    Log.d(TAG, text, e);
                    break;
                case Info:
                    Log.i(TAG, text, e);
                    break;
                case Warning:
                    Log.w(TAG, text, e);
                    break;
                // Error falls here, and so does any level not listed above.
                default:
                    Log.e(TAG, text, e);
                    break;
            }
        }
        // The tracer receives the same message and Throwable even when the logger or Log has
        // already written it.
        Logger tracer = sTracer;
        if (tracer != null) {
            if (e == null) {
                tracer.log(level, msg);
            } else {
                tracer.log(level, msg, e);
            }
        }
    }
}
