/*
 * Reads gray-release configuration through an injected ConfigSwitch and falls back to the caller's
 * default when no switch is set or a lookup throws. The typed accessors wrap fixed keys: the
 * force-getter switch defaults to off, the unsafe reflection switch defaults to on, and the
 * intensive-task interval factor is parsed once and cached. setConfigSwitch needs to run before
 * the first factor read, because a cached factor is never read again.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import com.alibaba.android.dingtalk.anrcanary.compat.log.CompatLog;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ConfigSwitch;

public class CompatGrayUtils {

    @Deprecated
    public static final String KEY_ANDROID_12_UNSEAL_ENABLE = "compat_android_12_unseal_v2_enable_android";
    public static final String KEY_FORCE_THREAD_STACK_TRACE_GETTER_ENABLE = "force_thread_stack_trace_getter_android";
    public static final String KEY_UNSAFE_FREE_REFLECTION_ENABLE = "unsafe_free_reflection_enable_android";
    public static final String KEY_INTENSIVE_TASK_INTERVAL_FACTOR = "intensive_task_interval_factor_android";

    @Deprecated
    public static final String KEY_IDENTIFY_INTENSIVE_TASK_ENABLE = "identify_intensive_task_enable_android";
    @Deprecated
    public static final String KEY_MARK_FALLBACK_EXPIRED_ENABLE = "mark_fallback_expired_enable_android";

    /**
     * -1 means not yet computed; after the first read the stored value is always at least 1.
     */
    private static float cachedIntervalFactor = -1;
    private static ConfigSwitch configSwitch;

    public static String getConfigString(String key, String defaultValue) {
        if (CompatGrayUtils.configSwitch == null) {
            return defaultValue;
        }
        try {
            return CompatGrayUtils.configSwitch.getStringValue(key, defaultValue);
        } catch (Throwable e) {
            CompatLog.log(e.getLocalizedMessage(), e);
            return defaultValue;
        }
    }

    public static boolean getConfigSwitch(String key, boolean defaultValue) {
        if (CompatGrayUtils.configSwitch == null) {
            return defaultValue;
        }
        try {
            return CompatGrayUtils.configSwitch.isSwitchEnable(key, defaultValue);
        } catch (Throwable e) {
            CompatLog.log(e.getLocalizedMessage(), e);
            return defaultValue;
        }
    }

    public static float getIntensiveTaskIntervalFactor() {
        // Example: a config value of "2.5" caches 2.5, "0.5" is raised to 1, and "abc" fails to
        // parse and caches 1.
        if (CompatGrayUtils.cachedIntervalFactor >= 1) {
            return CompatGrayUtils.cachedIntervalFactor;
        }

        String factorString = CompatGrayUtils.getConfigString(KEY_INTENSIVE_TASK_INTERVAL_FACTOR, "1");
        try {
            CompatGrayUtils.cachedIntervalFactor = Math.max(1, Float.parseFloat(factorString));
        } catch (Throwable e) {
            CompatLog.log(e.getLocalizedMessage(), e);
            CompatGrayUtils.cachedIntervalFactor = 1;
        }
        return CompatGrayUtils.cachedIntervalFactor;
    }

    public static boolean isForceThreadStackTraceGetterEnable() {
        return CompatGrayUtils.getConfigSwitch(KEY_FORCE_THREAD_STACK_TRACE_GETTER_ENABLE, false);
    }

    public static boolean isUnsafeFreeReflectionEnable() {
        return CompatGrayUtils.getConfigSwitch(KEY_UNSAFE_FREE_REFLECTION_ENABLE, true);
    }

    public static void setConfigSwitch(ConfigSwitch configSwitch) {
        // A null argument is ignored, so an installed switch is never cleared.
        if (configSwitch == null) {
            return;
        }

        CompatGrayUtils.configSwitch = configSwitch;
    }
}
