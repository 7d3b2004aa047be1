package com.alibaba.android.dingtalk.diagnosis.gray;

/**
 * Remote switches of Diagnosis, supplied by the host app.
 */
public interface ConfigSwitch {

    boolean isSwitchEnable(String key, boolean defaultValue);

    String getStringValue(String key, String defaultValue);
}
