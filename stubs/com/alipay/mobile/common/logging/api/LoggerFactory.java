/*
 * Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging.api, the maker's SDK; not
 * served): log context, trace logger and the customer hook deciding what is written/uploaded.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.customer.LogWriteInfo;

public class LoggerFactory {

    public interface TraceLogger {
        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);
    }

    public static class LogContext {
        private volatile LogCustomerControl control;
        private volatile String lastClientEvent;

        public void setLogCustomerControl(LogCustomerControl control) {
            this.control = control;
        }

        public LogCustomerControl getLogCustomerControl() {
            return control;
        }

        public void notifyClientEvent(String event, Object param) {
            lastClientEvent = event;
            Log.i("LogContext", "client event " + event);
        }

        public String getLastClientEvent() {
            return lastClientEvent;
        }

        boolean shouldWrite(String category) {
            LogCustomerControl current = control;
            if (current == null) {
                return true;
            }
            LogWriteInfo info = new LogWriteInfo();
            info.logCategory = category;
            return current.isLogWrite(info);
        }
    }

    private static final LogContext LOG_CONTEXT = new LogContext();
    private static volatile TraceLogger sTraceLogger = new TraceLogger() {
        @Override
        public void debug(String tag, String msg) {
            if (LOG_CONTEXT.shouldWrite("debug")) {
                Log.d(tag, String.valueOf(msg));
            }
        }

        @Override
        public void info(String tag, String msg) {
            if (LOG_CONTEXT.shouldWrite("info")) {
                Log.i(tag, String.valueOf(msg));
            }
        }

        @Override
        public void warn(String tag, String msg) {
            if (LOG_CONTEXT.shouldWrite("warn")) {
                Log.w(tag, String.valueOf(msg));
            }
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    };

    /** Binds the logging framework to the app; the stand-in writes to logcat, so it only notes it. */
    public static void init(android.content.Context context) {
        Log.i("LoggerFactory", "logging to logcat for " + (context == null ? null : context.getPackageName()));
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static TraceLogger getTraceLogger() {
        return sTraceLogger;
    }

    public static void setTraceLogger(TraceLogger logger) {
        if (logger != null) {
            sTraceLogger = logger;
        }
    }

    /** Installs a full trace logger (the mPaaS trace API); the calls made here are passed on to it. */
    public static void setTraceLogger(final com.alipay.mobile.common.logging.api.trace.TraceLogger logger) {
        if (logger == null) {
            return;
        }
        sTraceLogger = new TraceLogger() {
            @Override
            public void debug(String tag, String msg) {
                logger.debug(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                logger.info(tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                logger.warn(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                logger.error(tag, msg);
            }
        };
    }
}
