/*
 * Holds process-wide diagnosis on/off flags in a concurrent map. setEnable stores the flag and
 * isEnable reads it back, falling back to enabled when nothing has been set.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：诊断开关
 */
public class DiagnosisSwitch {
    public static final String KEY_DIAGNOSIS_ENABLE = "diagnosis_enable_android";

    /**
     * A shared static map, so a value set from any thread is visible to readers without extra
     * locking.
     */
    private static ConcurrentHashMap<String, Boolean> switches = new ConcurrentHashMap<>();

    /**
     * 根据{@link DiagnosisSwitch} key，获取开关值，如果没有设置值，则使用默认值
     *
     * @param key
     * @param defaultEnable 默认值
     */
    private static boolean getSwitchValue(String key, boolean defaultEnable) {
        // When nothing has been stored, the default is returned, so isEnable gives true until
        // setEnable(false) is called.
        if (switches.containsKey(key)) {
            Boolean value = switches.get(KEY_DIAGNOSIS_ENABLE);
            return value != null ? value.booleanValue() : defaultEnable;
        }

        return defaultEnable;
    }

    /**
     * 是否诊断开启
     */
    public static boolean isEnable() {
        return getSwitchValue(KEY_DIAGNOSIS_ENABLE, true);
    }

    /**
     * 设置诊断开关
     *
     * @param enable true，开启；false，关闭
     */
    public static void setEnable(boolean enable) {
        switches.put(KEY_DIAGNOSIS_ENABLE, enable);
    }
}
