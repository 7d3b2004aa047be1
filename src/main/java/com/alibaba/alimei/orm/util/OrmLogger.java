/*
 * Static logging front end for the ORM: d sends debug text only to an optional ITraceLogger, while
 * e also writes to Android's Log.e. Messages are flat strings under module CMail and tag
 * AlimeiOrm, and both methods swallow any Exception so logging failures never reach the caller.
 * setTraceLogger installs the tracer, or removes it when given null.
 */
package com.alibaba.alimei.orm.util;

import android.util.Log;

public abstract class OrmLogger {

    private static final String TAG = "AlimeiOrm";

    private static final String CMAIL_MODULE = "CMail";

    private static ITraceLogger sTraceLogger;

    public static void d(String log) {
        try {
            // Example: d("x") traces tag:AlimeiOrm, desc:x with an empty label.
            trace(CMAIL_MODULE, "", getAppendString("tag:", TAG, ", desc:", log));
        } catch (Exception e) {

        }
    }

    public static void e(String log, Throwable tr) {
        try {
            Log.e(TAG, log, tr);
            // A null throwable is reported as the text null, so e("fail", null) traces
            // tag:AlimeiOrm, desc:, msg:fail, tr:null.
            String throwMsg = tr == null ? "null" : tr.getMessage();
            trace(CMAIL_MODULE, "", getAppendString("tag:", TAG, ", desc:", getAppendString(", msg:", log, ", tr:", throwMsg)));
        } catch (Exception e) {

        }
    }

    private static String getAppendString(String... args) {
        if (args != null && args.length > 0) {
            StringBuilder s = new StringBuilder();
            for (String arg : args) {
                s.append(arg);
            }
            return s.toString();
        }
        return "";
    }

    /**
     * 设置一个 trace 去跟踪
     */
    public static void setTraceLogger(ITraceLogger logger) {
        sTraceLogger = logger;
    }

    private static void trace(String module, String label, String content) {
        // The field is read once into a local, so a concurrent setTraceLogger(null) cannot clear
        // it between the null check and the call.
        ITraceLogger logger = sTraceLogger;
        if (logger != null) {
            logger.trace(module, label, content);
        }
    }
}
