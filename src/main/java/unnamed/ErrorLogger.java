package unnamed;

import android.util.Log;

import com.alibaba.alimei.framework.utils.CMailLogger;

/**
 * Mail log lines. With two or more arguments the first is the tag and the others are joined into
 * the message (a Throwable is written with its stack trace); a single argument is logged under the
 * mail tag. Lines also go to the SDK's CMailLogger so they reach the mail trace file.
 */
public final class ErrorLogger {

    private static final String TAG = "CMail";

    public static volatile boolean enabled = true;

    public static volatile boolean debugEnabled = false;

    public static volatile boolean debug = false;

    private ErrorLogger() {
    }

    public static void log(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void i(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void d(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void warn(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void w(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void e(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void error(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logError(Object... parts) {
        write(Log.ERROR, parts);
    }

    private static void write(int level, Object[] parts) {
        if (!enabled || parts == null || parts.length == 0) {
            return;
        }
        String tag;
        int start;
        if (parts.length >= 2 && parts[0] instanceof CharSequence) {
            tag = parts[0].toString();
            start = 1;
        } else {
            tag = TAG;
            start = 0;
        }
        StringBuilder sb = new StringBuilder();
        Throwable error = null;
        for (int i = start; i < parts.length; i++) {
            Object part = parts[i];
            if (part instanceof Throwable) {
                error = (Throwable) part;
                continue;
            }
            if (part == null) {
                continue;
            }
            if (part instanceof Object[]) {
                for (Object o : (Object[]) part) {
                    sb.append(o);
                }
            } else {
                sb.append(part);
            }
        }
        String message = sb.toString();
        if (error != null) {
            message = message + "\n" + Log.getStackTraceString(error);
        }
        if (level == Log.DEBUG && !debugEnabled) {
            Log.d(tag, message);
            return;
        }
        Log.println(level, tag, message);
        try {
            if (level >= Log.ERROR) {
                CMailLogger.e(tag, message);
            } else {
                CMailLogger.i(tag, message);
            }
        } catch (Throwable ignored) {
            // the SDK logger is not set up yet
        }
    }
}
