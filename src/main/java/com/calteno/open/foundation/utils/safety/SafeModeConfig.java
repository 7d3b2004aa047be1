/*
 * Tunable settings for safe mode, stored as JSON in preferences by SafeModeManager.saveConfig and
 * read back once per process by its getSafeModeConfig.
 */
package com.calteno.open.foundation.utils.safety;

import androidx.annotation.Keep;

@Keep
public class SafeModeConfig {
    /**
     * Shared fallback used when no config is stored, when parsing yields null, or when the context
     * is null.
     */
    public static SafeModeConfig DEFAULT = new SafeModeConfig();

    /**
     * 是否启用安全模式，不启用则任何情况都不会进入降级状态
     */
    public boolean enable = true;


    /**
     * 此值判断会进入中度安全模式
     */
    public int medium_level_count = 3;

    /**
     * 此值判断会进入严重安全模式
     */
    public int serious_level_count = 5;

    /**
     * 此值必须是ms为单位，只有程序启动后这段时间内发生的崩溃才会被记录；
     * 程序启动后等待 reset_safe_mode_section 这么久时间，会将安全模式的记录置成0。
     */
    public long reset_safe_mode_section = 30 * 1000L;

    /**
     * 是否启用打点
     */
    public boolean enable_monitor = true;

    /**
     * 是否启用native crash安全模式
     * 接入时 监听到crash回调后调用 SafeModeManager.increaseCrashRecord(context, CrashType.NATIVE, e);
     */
    public boolean enable_native_record = false;
}
