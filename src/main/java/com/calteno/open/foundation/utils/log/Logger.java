/*
 * Static logging front end that formats messages and forwards them to whichever ILogger was
 * injected with setLoggerImpl. The v/d/i/w/e helpers map to Android priorities, and the throwable
 * overloads append the exception and its stack trace after a newline. Until an implementation is
 * injected, every call is a no-op that returns 0. The level held here is stored but not checked in
 * this class; it is enforced by the implementation, as LogcatLoggerImpl does in release builds.
 */
package com.calteno.open.foundation.utils.log;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.AppUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

/**
 * 普通日志打印
 */
public class Logger {
    // 清单meta-data中日志级别的键
    public static final String LOG_LEVEL = "log_level";

    public static final int LOG_VERBOSE = Log.VERBOSE;
    public static final int LOG_DEBUG = Log.DEBUG;
    public static final int LOG_INFO = Log.INFO;
    public static final int LOG_WARNING = Log.WARN;
    public static final int LOG_ERROR = Log.ERROR;
    /**
     * Log.ERROR is 6, so this is 9, above every Android priority (ASSERT is 7). A level filter
     * like LogcatLoggerImpl's therefore rejects every message when this level is set.
     */
    public static final int LOG_NONE = Log.ERROR + 3;

    /**
     * Not volatile. Readers copy it to a local so the null check and the call use the same
     * reference.
     */
    private static ILogger loggerImpl;

    /**
     * Defaults to ERROR, so a release build filtering by this level shows only error-priority
     * messages until setLogLevel lowers it.
     */
    private static int logLevel = LOG_ERROR;

    /**
     * A null throwable still yields text starting with "null", because string concatenation prints
     * null. With no implementation injected, the stack trace part is also "null".
     */
    private static String formatThrowable(@Nullable Throwable e) {
        return e + "\n" + getStackTraceString(e);
    }

    /**
     * Returns the implementation's result, for example the logcat byte count, or 0 when nothing is
     * injected.
     */
    private static int printLog(int priority, String tag, String msg) {
        ILogger logger = loggerImpl;
        if (logger != null) {
            return logger.log(priority, tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        return printLog(LOG_DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable throwable) {
        return printLog(LOG_DEBUG, tag, msg + "\n" + formatThrowable(throwable));
    }

    public static int debug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return printLog(LOG_ERROR, tag, msg);
    }

    public static int e(String tag, Throwable msg) {
        return printLog(LOG_ERROR, tag, formatThrowable(msg));
    }

    public static int e(String tag, @Nullable String msg, @Nullable Throwable throwable) {
        return printLog(LOG_ERROR, tag, msg + "\n" + formatThrowable(throwable));
    }

    public static boolean enable() {
        // Only the exact LOG_NONE value counts as disabled. Any other number, even a larger one,
        // reports enabled.
        return getLogLevel() != LOG_NONE;
    }

    @Nullable
    @Deprecated
    public static String getDefaultLogLevel() {
        return AppUtils.getMetaValue(Foundation.getApplication(), LOG_LEVEL);
    }

    /**
     * 当前日志级别，默认为Log.ERROR
     */
    public static int getLogLevel() {
        return logLevel;
    }

    @Nullable
    public static String getStackTraceString(@Nullable Throwable tr) {
        ILogger logger = loggerImpl;
        if (logger != null){
            return logger.getStackTraceString(tr);
        }
        return null;
    }

    public static int i(String tag, String msg) {
        return printLog(LOG_INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable throwable) {
        return printLog(LOG_INFO, tag, msg + "\n" + formatThrowable(throwable));
    }

    /**
     * Splits long text into chunks of at most 4000 characters, each logged at debug priority.
     * Empty input, as judged by StringUtil.isEmpty, logs nothing.
     */
    public static void logLongStr(String log_tag, String log_str) {
        if (StringUtil.isEmpty(log_str)){
            return;
        }
        int max_str_length = 4000;
        //大于4000时
        if (log_str.length() > max_str_length) {
            // For example, 9000 characters give chunks [0,4000), [4000,8000) and [8000,9000).
            // Exactly 4000 characters takes the single-call branch below.
            for (int i = 0; i < log_str.length(); i += max_str_length) {
                //剩余的长度还大于4000
                if (log_str.length() - i > max_str_length) {
                    d(log_tag, log_str.substring(i, i + max_str_length));
                } else {
                    d(log_tag, log_str.substring(i, log_str.length()));
                }
            }
        } else {
            d(log_tag, log_str);
        }
    }

    /**
     * The toast appears only in debug builds, but the message is printed in every build. The print
     * result is discarded.
     */
    public static void logWithToast(int priority, @NonNull String tag, @NonNull String msg) {
        if (Foundation.isDebug()) {
            ToastManager.getInstance().showToast(tag + " >> " + msg, Toast.LENGTH_LONG);
        }
        printLog(priority, tag, msg);
    }

    /**
     * Accepts any int without checking it. Pass LOG_NONE to silence level-filtering
     * implementations.
     */
    public static void setLogLevel(int logLevel) {
        Logger.logLevel = logLevel;
    }

    /**
     * 注入日志打印的实现类
     */
    public static void setLoggerImpl(ILogger loggerImpl) {
        // Passing null turns every later log call back into a no-op.
        Logger.loggerImpl = loggerImpl;
    }

    public static int v(String tag, String msg) {
        return printLog(LOG_VERBOSE, tag, msg);
    }

    public static int v(String tag, String msg, Throwable throwable) {
        return printLog(LOG_VERBOSE, tag, msg + "\n" + formatThrowable(throwable));
    }

    public static int w(String tag, String msg) {
        return printLog(LOG_WARNING, tag, msg);
    }

    public static int w(String tag, Throwable msg) {
        return printLog(LOG_WARNING, tag, formatThrowable(msg));
    }

    public static int w(String tag, String msg, Throwable throwable) {
        return printLog(LOG_WARNING, tag, msg + "\n" + formatThrowable(throwable));
    }

}
