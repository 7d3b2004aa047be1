package com.alibaba.alimei.framework;

/**
 * The host app's remote switches, asked by the mail SDK before using optional features.
 */
public interface ConfigSwitchDelegate {

    boolean getConfigSwitch(String key);

    boolean getConfigSwitch(String key, long id);

    boolean isFeatureOpen(String feature);
}
