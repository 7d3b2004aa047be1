/*
 * Event log categories, each with a fixed int level from 1 to 5 that is stored and reported in
 * place of the enum.
 */
package com.calteno.open.seer.port.config;

import androidx.annotation.Nullable;

/**
 * 埋点日志类别；level 用于落库和上报监控
 */
public enum LogCategory {
    RealTime(1),
    Normal(2),
    Assemble(3),
    AssembleOfflineLog(4),
    AssemblingLog(5);

    public final int level;

    LogCategory(int level) {
        this.level = level;
    }

    /**
     * 按 level 取类别，未知值返回 null
     */
    @Nullable
    public static LogCategory getCategory(int level) {
        // Linear scan over the five values; a level outside 1..5 returns null, so callers must
        // check the result.
        for (LogCategory category : values()) {
            if (category.level == level) {
                return category;
            }
        }
        return null;
    }
}
