/*
 * Sends messages to Android logcat through Log.println. It drops any call with a null tag or
 * message, and in release builds it also drops priorities below Logger's current level. Both early
 * exits return 0.
 */
package com.calteno.open.foundation.utils.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;

/**
 * 本地日志打印实现类
 */
public class LogcatLoggerImpl implements ILogger {
    @Nullable
    @Override
    public String getStackTraceString(@Nullable Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    @Override
    public int log(int priority, String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }
        // 发布版本时屏蔽低于当前级别的日志
        if (Foundation.isRelease() && priority < Logger.getLogLevel()) {
            return 0;
        }
        return Log.println(priority, tag, msg);
    }
}
