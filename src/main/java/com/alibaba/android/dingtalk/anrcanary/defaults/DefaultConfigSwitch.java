/*
 * Answers every switch and string lookup with the default the caller passes, whatever the key,
 * through one shared instance from getInstance.
 */
package com.alibaba.android.dingtalk.anrcanary.defaults;

import com.alibaba.android.dingtalk.anrcanary.interfaces.ConfigSwitch;

/**
 * Used when the host sets no ConfigSwitch: every switch keeps its default.
 */
public class DefaultConfigSwitch implements ConfigSwitch {

    private static final DefaultConfigSwitch INSTANCE = new DefaultConfigSwitch();

    public static DefaultConfigSwitch getInstance() {
        return INSTANCE;
    }

    private DefaultConfigSwitch() {
    }

    @Override
    public boolean isSwitchEnable(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        // A null default comes back as null; nothing here replaces it with a value of its own.
        return defaultValue;
    }
}
