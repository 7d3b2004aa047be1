/*
 * The provider is looked up at each call, so a LogService set after startup applies to the next
 * line; without a provider or service, lines go to logcat with the same tag.
 */
package com.ali.user.enterprise.base.log;

import android.util.Log;

import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.provider.IDataProvider;

/**
 * SDK 日志：有接入方 LogService 时交给它，否则写 logcat。
 */
public final class TLogAdapter {

    private TLogAdapter() {
    }

    private static LogService service() {
        IDataProvider provider = DataProviderFactory.getDataProvider();
        return provider == null ? null : provider.getLogService();
    }

    public static void d(String tag, String message) {
        LogService s = service();
        if (s != null) {
            s.d(tag, message);
        } else {
            // String.valueOf turns a null message into the text "null" for logcat.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        LogService s = service();
        if (s != null) {
            s.e(tag, message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message, Throwable t) {
        // The stack trace follows the message on a new line and is routed like any other error
        // line.
        e(tag, message + "\n" + Log.getStackTraceString(t));
    }
}
