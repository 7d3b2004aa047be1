package com.alibaba.android.dingtalk.anrcanary.interfaces;

/**
 * Remote switches of ANRCanary, supplied by the host app.
 */
public interface ConfigSwitch {

    boolean isSwitchEnable(String key, boolean defaultValue);

    String getStringValue(String key, String defaultValue);
}
