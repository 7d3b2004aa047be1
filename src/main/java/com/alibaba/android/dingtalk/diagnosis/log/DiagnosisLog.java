/*
 * A static logging front end that forwards each message and its level to a replaceable Logger. It
 * creates a DefaultLogger on first use when none was installed, and turns null messages into empty
 * strings before forwarding.
 */
package com.alibaba.android.dingtalk.diagnosis.log;

/**
 * 描述：诊断日志
 */
public class DiagnosisLog {

    /**
     * Volatile so that the double-checked creation in getLogger publishes a fully built logger to
     * other threads.
     */
    private static volatile Logger logger;

    private static Logger getLogger() {
        if (logger == null) {
            synchronized (DiagnosisLog.class) {
                if (logger == null) {
                    logger = new DefaultLogger();
                }
            }
        }

        return logger;
    }

    /**
     * Passing null clears the logger, so the next getLogger call recreates the default one.
     */
    public static synchronized void setLogger(Logger logger) {
        DiagnosisLog.logger = logger;
    }

    public static void d(String msg) {
        msg = msg == null ? "" : msg;
        getLogger().log(Logger.LogLevel.Debug, msg);
    }

    public static void e(String msg) {
        msg = msg == null ? "" : msg;
        getLogger().log(Logger.LogLevel.Error, msg);
    }

    public static void i(String msg) {
        msg = msg == null ? "" : msg;
        getLogger().log(Logger.LogLevel.Info, msg);
    }

    public static void w(String msg) {
        msg = msg == null ? "" : msg;
        getLogger().log(Logger.LogLevel.Warning, msg);
    }

    public static void e(String msg, Throwable throwable) {
        msg = msg == null ? "" : msg;
        getLogger().log(Logger.LogLevel.Error, msg, throwable);
    }

    public interface Logger {
        enum LogLevel {
            Debug, Info, Warning, Error
        }

        void log(LogLevel level, String msg);

        void log(LogLevel level, String msg, Throwable tr);
    }


}
