package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

/**
 * Definitions for {@link LogEx}: the log levels, ordered from the most to the least verbose.
 */
public class LogExDef {
    public enum LogLvl {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        /**
         * The matching android.util.Log priority.
         */
        public final int mPriority;

        LogLvl(int priority) {
            mPriority = priority;
        }
    }
}
