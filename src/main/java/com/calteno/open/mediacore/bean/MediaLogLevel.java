/*
 * Maps this library's log levels onto the player Logger's LogLevel. Each constant carries an int.
 * getLogLevel(int) compares the given number against those ints, and the enum overload passes its
 * constant's value to it.
 */
package com.calteno.open.mediacore.bean;

import androidx.annotation.NonNull;

import com.cicada.player.utils.Logger;

/**
 * 日志打印级别
 */
public enum MediaLogLevel {
    /**
     * 不打印
     */
    LOG_LEVEL_NONE(0),

    /**
     * 打印FATAL级别的log
     */
    LOG_LEVEL_FATAL(8),

    /**
     * 打印FATAL / ERROR级别的log
     */
    LOG_LEVEL_ERROR(16),

    /**
     * 打印FATAL / ERROR / WARNING级别的log
     */
    LOG_LEVEL_WARNING(24),

    /**
     * 打印FATAL / ERROR / WARNING / INFO级别的log
     */
    LOG_LEVEL_INFO(32),

    /**
     * 打印FATAL / ERROR / WARNING / INFO / DEBUG级别的log
     */
    LOG_LEVEL_DEBUG(48),

    /**
     * 打印所有级别的log
     */
    LOG_LEVEL_TRACE(56);

    /**
     * The values are 0, 8, 16, 24, 32, 48 and 56, and getLogLevel matches only these exact
     * numbers.
     */
    private int mValue;

    MediaLogLevel(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 转化为播放器Logger参数
     *
     * @param level
     * @return
     */
    public static Logger.LogLevel getLogLevel(@NonNull MediaLogLevel level) {
        return getLogLevel(level.getValue());
    }

    /**
     * 转化为播放器Logger参数
     *
     * @param level
     * @return
     */
    public static Logger.LogLevel getLogLevel(int level) {
        // The branches test for exact equality. For example, 32 gives AF_LOG_LEVEL_INFO, but 40
        // falls through to AF_LOG_LEVEL_NONE. 0 also ends in the else branch, which gives the same
        // NONE result.
        if (level == LOG_LEVEL_FATAL.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_FATAL;
        } else if (level == LOG_LEVEL_ERROR.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_ERROR;
        } else if (level == LOG_LEVEL_WARNING.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_WARNING;
        } else if (level == LOG_LEVEL_INFO.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_INFO;
        } else if (level == LOG_LEVEL_DEBUG.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_DEBUG;
        } else if (level == LOG_LEVEL_TRACE.getValue()) {
            return Logger.LogLevel.AF_LOG_LEVEL_TRACE;
        } else {
            return Logger.LogLevel.AF_LOG_LEVEL_NONE;
        }
    }
}
