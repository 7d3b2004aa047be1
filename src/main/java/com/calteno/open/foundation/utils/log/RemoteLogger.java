/*
 * Routes log messages, each tagged with a target log file name, to an injected
 * RemoteLogger.ILogger, and routes upload requests to an injected IUploader. The logging and
 * upload paths are independent: either can be set without the other, and calls made before
 * injection are silently ignored. The throwable overloads append the stack trace after a newline.
 * The class keeps no level of its own, so any filtering belongs to the implementation.
 */
package com.calteno.open.foundation.utils.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *
 * 远程日志打印
 *
 */
@Deprecated
public class RemoteLogger {
    public static final int LOG_VERBOSE = Log.VERBOSE;
    public static final int LOG_DEBUG = Log.DEBUG;
    public static final int LOG_INFO = Log.INFO;
    public static final int LOG_WARNING = Log.WARN;
    public static final int LOG_ERROR = Log.ERROR;

    /**
     * Volatile so an implementation injected on one thread is seen by logging calls on others. The
     * local copy in each reader keeps the check and the call on the same instance.
     */
    private static volatile ILogger loggerImpl;

    /**
     * The implementation's result is not returned, so callers cannot tell whether anything was
     * written.
     */
    private static void dispatchLog(int priority, String tag, String msg, String logFile) {
        ILogger logger = loggerImpl;
        if (logger != null) {
            logger.log(priority, tag, msg, logFile);
        }
    }

    public static void d(String tag, String msg, String logFile) {
        dispatchLog(LOG_DEBUG, tag, msg, logFile);
    }

    public static void d(String tag, String msg, String logFile, Throwable throwable) {
        // With no implementation injected the stack trace part is empty, so the message just ends
        // with a newline. The whole call is dropped anyway in that case.
        dispatchLog(LOG_DEBUG, tag, msg + "\n" + getStackTraceString(throwable), logFile);
    }

    public static void e(String tag, String msg, String logFile) {
        dispatchLog(LOG_ERROR, tag, msg, logFile);
    }

    public static void e(String tag, String msg, String logFile, Throwable throwable) {
        dispatchLog(LOG_ERROR, tag, msg + "\n" + getStackTraceString(throwable), logFile);
    }

    /**
     * 获取异常的错误栈
     */
    public static String getStackTraceString(Throwable throwable) {
        ILogger logger = loggerImpl;
        if (logger != null) {
            return logger.getStackTraceString(throwable);
        }
        // Returns an empty string rather than null, unlike Logger.getStackTraceString, so
        // concatenating callers never get the text "null".
        return "";
    }

    public static void i(String tag, String msg, String logFile) {
        dispatchLog(LOG_INFO, tag, msg, logFile);
    }

    public static void i(String tag, String msg, String logFile, Throwable throwable) {
        dispatchLog(LOG_INFO, tag, msg + "\n" + getStackTraceString(throwable), logFile);
    }

    /**
     * 注入日志打印的实现类
     */
    public static void setLoggerImpl(ILogger loggerImpl) {
        RemoteLogger.loggerImpl = loggerImpl;
    }

    /**
     * 设置日志上传的接口，该接口里面只暴露一个方法，用具体的参数来表示业务
     */
    public static void setUploaderImpl(IUploader uploader) {
        // Unlike loggerImpl, this field is not volatile. Passing null disables uploads.
        RemoteLogger.uploader = uploader;
    }

    public static void v(String tag, String msg, String logFile) {
        dispatchLog(LOG_VERBOSE, tag, msg, logFile);
    }

    public static void v(String tag, String msg, String logFile, Throwable throwable) {
        dispatchLog(LOG_VERBOSE, tag, msg + "\n" + getStackTraceString(throwable), logFile);
    }

    public static void w(String tag, String msg, String logFile) {
        dispatchLog(LOG_WARNING, tag, msg, logFile);
    }

    public static void w(String tag, String msg, String logFile, Throwable throwable) {
        dispatchLog(LOG_WARNING, tag, msg + "\n" + getStackTraceString(throwable), logFile);
    }


    /**
     * 上传日志文件
     */
    public static void uploadLog(@NonNull String logFile, @Nullable String msg) {
        // Reads the field once so a concurrent setUploaderImpl cannot null it between the check
        // and the call.
        IUploader current = uploader;
        if (current != null) {
            current.uploadLog(logFile, msg);
        }
    }

    /**
     * 上传日志文件
     */
    public static void uploadLog(@NonNull String logFile) {
        IUploader current = uploader;
        if (current != null) {
            // This overload is the two-argument form with no message, passing null for msg.
            current.uploadLog(logFile, null);
        }
    }

    /**
     * Stays null, and uploads are skipped, until setUploaderImpl is called.
     */
    @Nullable
    private static IUploader uploader;

    public interface IUploader {
        void uploadLog(@NonNull String logFile, @Nullable String msg);
    }

    public interface ILogger {
        String getStackTraceString(Throwable throwable);

        /**
         * Unlike the top-level ILogger, this variant takes a log file name and returns nothing.
         */
        void log(int priority, String tag, String msg, String logFile);
    }
}
