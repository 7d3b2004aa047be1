/*
 * Stand-in for com.cicada.player.utils.Logger (log hub of the ApsaraVideo player core; not served).
 * Keeps the level, console switch and callback; the stand-in player's lines go through log().
 */
package com.cicada.player.utils;

import android.content.Context;
import android.util.Log;

public final class Logger {
    public enum LogLevel {
        AF_LOG_LEVEL_NONE(0),
        AF_LOG_LEVEL_FATAL(8),
        AF_LOG_LEVEL_ERROR(16),
        AF_LOG_LEVEL_WARNING(24),
        AF_LOG_LEVEL_INFO(32),
        AF_LOG_LEVEL_DEBUG(48),
        AF_LOG_LEVEL_TRACE(56);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnLogCallback {
        void onLog(LogLevel level, String msg);
    }

    private static final String TAG = "AliPlayerCore";
    private static final Logger INSTANCE = new Logger();

    private volatile LogLevel mLevel = LogLevel.AF_LOG_LEVEL_INFO;
    private volatile boolean mConsole = true;
    private volatile OnLogCallback mCallback;

    private Logger() {
    }

    public static Logger getInstance(Context context) {
        return INSTANCE;
    }

    public void setLogLevel(LogLevel level) {
        if (level != null) {
            mLevel = level;
        }
    }

    public LogLevel getLogLevel() {
        return mLevel;
    }

    public void enableConsoleLog(boolean enable) {
        mConsole = enable;
    }

    public void setLogCallback(OnLogCallback callback) {
        mCallback = callback;
    }

    /** Sends a line at or above the set level to the console (when on) and to the callback. */
    public void log(LogLevel level, String msg) {
        LogLevel current = mLevel;
        if (level == null || level == LogLevel.AF_LOG_LEVEL_NONE || current == LogLevel.AF_LOG_LEVEL_NONE
                || level.getValue() > current.getValue()) {
            return;
        }
        if (mConsole) {
            Log.println(level.getValue() <= LogLevel.AF_LOG_LEVEL_ERROR.getValue() ? Log.ERROR : Log.INFO, TAG, msg);
        }
        OnLogCallback callback = mCallback;
        if (callback != null) {
            callback.onLog(level, msg);
        }
    }
}
