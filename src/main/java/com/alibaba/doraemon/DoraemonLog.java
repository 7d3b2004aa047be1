/*
 * Static logging front end over a Logger named doraemon, with a threshold for each level. A
 * pluggable OutLogger can take debug and error messages sent through the outLog methods. Each
 * level method returns the Logger's result, or 0 when the message is filtered out.
 */
package com.alibaba.doraemon;

public class DoraemonLog {

    private static final String WRITE_TO_FILE_LOG_V = "[V]";
    private static final String WRITE_TO_FILE_LOG_W = "[W]";
    private static final String WRITE_TO_FILE_LOG_I = "[I]";
    private static final String WRITE_TO_FILE_LOG_D = "[D]";
    private static final String WRITE_TO_FILE_LOG_E = "[E]";

    private static OutLogger sOutLogger;
    private static Logger sLogger = Logger.getLogger("doraemon");
    /**
     * This is the minimum level that passes: v needs 2 or less, d 3, i 4, w 5 and e 6, while wtf
     * has no check. Nothing in this class changes the value, so at 2 every level passes the
     * threshold.
     */
    private static int sLogLevel = 2;

    public static int d(String tag, String content) {
        // Debug output also depends on the running mode, so in release mode d returns 0 whatever
        // the level.
        if ((Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode())) {
            if (sLogLevel <= 3) {
                return sLogger.d(tag, content);
            }
        }
        return 0;
    }

    public static int d(String tag, String content, Throwable tr) {
        if ((Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode())) {
            if (sLogLevel <= 3) {
                return sLogger.d(tag, content, tr);
            }
        }
        return 0;
    }

    public static int e(String tag, String content) {
        if (sLogLevel <= 6) {
            return sLogger.e(tag, content);
        }
        return 0;
    }

    public static int e(String tag, String content, Throwable tr) {
        if (sLogLevel <= 6) {
            return sLogger.e(tag, content, tr);
        }
        return 0;
    }

    public static int i(String tag, String content) {
        if (sLogLevel <= 4) {
            return sLogger.i(tag, content);
        }
        return 0;
    }

    public static int i(String tag, String content, Throwable tr) {
        if (sLogLevel <= 4) {
            return sLogger.i(tag, content, tr);
        }
        return 0;
    }

    /**
     * When an OutLogger is set it receives the message instead of the internal Logger, bypassing
     * both the level and the running-mode checks. Otherwise the message falls back to d, which is
     * silent in release mode.
     */
    public static void outLogDebug(String tag, String content) {
        if (sOutLogger != null) {
            sOutLogger.d(tag, content);
            return;
        }
        d(tag, content);
    }

    public static void outLogError(String tag, String content) {
        if (sOutLogger != null) {
            sOutLogger.e(tag, content);
            return;
        }
        e(tag, content);
    }

    public static void setOutLogger(OutLogger mOutLogger) {
        sOutLogger = mOutLogger;
    }

    public static int v(String tag, String content) {
        if (sLogLevel <= 2) {
            return sLogger.v(tag, content);
        }
        return 0;
    }

    public static int v(String tag, String content, Throwable tr) {
        if (sLogLevel <= 2) {
            return sLogger.v(tag, content, tr);
        }
        return 0;
    }

    public static int w(String tag, String content) {
        if (sLogLevel <= 5) {
            return sLogger.w(tag, content);
        }
        return 0;
    }

    public static int w(String tag, String content, Throwable tr) {
        if (sLogLevel <= 5) {
            return sLogger.w(tag, content, tr);
        }
        return 0;
    }

    /**
     * Always forwarded, with no level or mode check.
     */
    public static int wtf(String tag, String content) {
        return sLogger.wtf(tag, content);
    }

    public static int wtf(String tag, String content, Throwable tr) {
        return sLogger.wtf(tag, content, tr);
    }

    public static int wtf(String tag, Throwable tr) {
        return sLogger.wtf(tag, tr);
    }

    /**
     * Receives the debug and error messages sent through outLogDebug and outLogError once
     * installed with setOutLogger; passing null restores the default path.
     */
    public interface OutLogger {
        public void d(String tag, String content);

        public void e(String tag, String content);
    }
}
