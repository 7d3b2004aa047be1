/*
 * Static logging front end that forwards to one logger named "aether" and drops messages below a
 * process-wide threshold held in logLevel. Each level method checks its own fixed number against
 * that threshold (v 2, d 3, i 4, w 5, e 6). It returns the logger's result when the message passes
 * and 0 when it is filtered. The wtf methods skip the check entirely, and setLogLevel changes the
 * threshold for every caller at once.
 */
package com.alibaba.aether.utils;

import com.alibaba.doraemon.Logger;

public class AetherLog {

    protected static final Logger LOGGER = Logger.getLogger("aether");

    /**
     * The default of 2 lets every level through; setting it to 4, for example, makes v and d
     * return 0 while i, w and e still reach LOGGER.
     */
    private static int logLevel = 2;

    public static int d(String tag, String msg) {
        if (logLevel <= 3) {
            return LOGGER.d(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (logLevel <= 6) {
            return LOGGER.e(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (logLevel <= 4) {
            return LOGGER.i(tag, msg);
        }
        return 0;
    }

    /**
     * Uses the same rule as the level methods: with logLevel 4, isLoggable(3) is false and
     * isLoggable(5) is true.
     */
    public static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public static void setLogLevel(int logLevel) {
        AetherLog.logLevel = logLevel;
    }

    public static int v(String tag, String msg) {
        if (logLevel <= 2) {
            return LOGGER.v(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (logLevel <= 5) {
            return LOGGER.w(tag, msg);
        }
        return 0;
    }

    public static int wtf(String tag, String msg) {
        return LOGGER.wtf(tag, msg);
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return LOGGER.wtf(tag, msg, tr);
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (logLevel <= 3) {
            return LOGGER.d(tag, msg, tr);
        }
        return 0;
    }


    public static int e(String tag, String msg, Throwable tr) {
        if (logLevel <= 6) {
            return LOGGER.e(tag, msg, tr);
        }
        return 0;
    }


    public static int i(String tag, String msg, Throwable tr) {
        if (logLevel <= 4) {
            return LOGGER.i(tag, msg, tr);
        }
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (logLevel <= 2) {
            return LOGGER.v(tag, msg, tr);
        }
        return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (logLevel <= 5) {
            return LOGGER.w(tag, msg, tr);
        }
        return 0;
    }

    public static int wtf(String tag, Throwable tr) {
        return LOGGER.wtf(tag, tr);
    }
}
