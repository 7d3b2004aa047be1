/*
 * Contract for a pluggable log sink: writes prioritized, tagged messages and renders throwable
 * stack traces.
 */
package com.calteno.open.foundation.utils.log;

import androidx.annotation.Nullable;

/**
 *
 * Log打印基础接口
 *
 */
public interface ILogger {

    String getStackTraceString(@Nullable Throwable tr);

    int log(int priority, String tag, String msg);
}
