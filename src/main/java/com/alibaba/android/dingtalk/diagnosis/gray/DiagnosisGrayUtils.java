/*
 * Reads remote config switches and strings through an optional ConfigSwitch provider. It returns
 * the caller's default when no provider is set or when the provider throws. The two feature flags
 * built on it default to enabled, so both features stay on until a provider says otherwise.
 */
package com.alibaba.android.dingtalk.diagnosis.gray;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

public class DiagnosisGrayUtils {
    public static final String KEY_NONE_ANR_EXIT_INFO_ENABLE = "none_anr_exit_info_enable_android";
    /**
     * Static and null until setConfigSwitch installs a provider; every getter checks it first.
     */
    private static ConfigSwitch configSwitch;

    public static final String KEY_SPLIT_JAVA_CRASH_REASON_ENABLE = "split_java_crash_reason_enable_android";

    /**
     * 获取配置 String
     *
     * @param key
     * @param defaultValue
     */
    public static String getConfigString(String key, String defaultValue) {
        if (configSwitch == null) {
            return defaultValue;
        }

        // Any Throwable from the provider is logged and swallowed, so the caller gets the default
        // instead of an exception.
        try {
            return configSwitch.getStringValue(key, defaultValue);
        } catch (Throwable e) {
            DiagnosisLog.e(e.getLocalizedMessage(), e);
        }

        return defaultValue;
    }

    /**
     * 获取配置 boolean
     *
     * @param key
     * @param defaultEnable
     */
    public static boolean getConfigSwitch(String key, boolean defaultEnable) {
        if (configSwitch == null) {
            return defaultEnable;
        }

        // Same pattern as getConfigString: provider errors are logged and replaced by
        // defaultEnable.
        try {
            return configSwitch.isSwitchEnable(key, defaultEnable);
        } catch (Throwable e) {
            DiagnosisLog.e(e.getLocalizedMessage(), e);
        }

        return defaultEnable;
    }

    public static boolean isEnableNoneANRExitInfo() {
        return getConfigSwitch(KEY_NONE_ANR_EXIT_INFO_ENABLE, true);
    }

    public static boolean isEnableSplitJavaCrashReason() {
        return getConfigSwitch(KEY_SPLIT_JAVA_CRASH_REASON_ENABLE, true);
    }

    public static void setConfigSwitch(ConfigSwitch configSwitch) {
        // A null argument is ignored, so once a provider is installed, passing null cannot clear
        // it.
        if (configSwitch != null) {
            DiagnosisGrayUtils.configSwitch = configSwitch;
        }
    }
}
