/*
 * Reads string values of the st_feeds cloud-setting module through the IM engine's
 * CloudSettingService, and falls back to a caller default when no usable value exists.
 */
package com.alibaba.android.uc.base.model;

import android.text.TextUtils;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STCloudSetting {
    private static transient IpChange $ipChange;

    /**
     * Returns defaultStr when the setting is absent or its value is null or empty, so an empty
     * server value never reaches the caller.
     */
    public static String getString(String key, String defaultStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6907")) {
            return (String) ipChange.ipc$dispatch("6907", new Object[]{key, defaultStr});
        }
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting(STCloudSettingConstant.MODULE_ST_FEEDS, key);
        if (cloudSetting == null || TextUtils.isEmpty(cloudSetting.getValue())) {
            return defaultStr;
        }
        return cloudSetting.getValue();
    }

    /**
     * Runs the same lookup with a null default, so callers get null for a missing or empty value.
     */
    public static String getString(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7015")) {
            return (String) ipChange.ipc$dispatch("7015", new Object[]{key});
        }
        return getString(key, null);
    }
}
