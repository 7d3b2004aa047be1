package com.alibaba.alimei.framework;

/**
 * The host app's remote switches, asked by the mail SDK before using optional features.
 */
public interface ConfigSwitchDelegate {

    boolean getConfigSwitch(String key);

    boolean getConfigSwitch(String key, long id);

    boolean isFeatureOpen(String feature);

    /**
     * Like {@link #isFeatureOpen(String)}, with the value to use when the switch is not set.
     */
    boolean isFeatureOpen(String feature, boolean defaultValue);

    /**
     * Like {@link #getConfigSwitch(String)}, with the value to use when the switch is not set.
     */
    boolean getConfigSwitch(String key, boolean defaultValue);
}
