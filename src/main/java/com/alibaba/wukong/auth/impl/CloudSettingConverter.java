/*
 * Holds one setting's module, key, value, scope and version. toCloudSetting builds one from a
 * CloudSettingItem, and CloudSettingPrefs rebuilds them from stored JSON. The version decides
 * which copy wins in CloudSettingPrefs.shouldApply.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.utils.Utils;

/**
 * CloudSetting built from a CloudSettingItem, keeping the version it came with.
 */
public class CloudSettingConverter implements CloudSetting {

    private static final long serialVersionUID = 1L;

    public String mModuleName;
    public String mKey;
    public String mValue;
    /**
     * Starts as ALL, so an instance built directly has a scope before any field is assigned.
     */
    public EffectScopeType mEffectScope = EffectScopeType.ALL;
    public long mVersion;

    public static CloudSettingConverter toCloudSetting(CloudSettingItem item) {
        if (item == null) {
            return null;
        }
        final CloudSettingConverter setting = new CloudSettingConverter();
        setting.mModuleName = item.moduleName;
        setting.mKey = item.key;
        setting.mValue = item.value;
        // The scope travels as an int code and fromValue maps it back to the enum.
        setting.mEffectScope = EffectScopeType.fromValue(Utils.intValue(item.effectScope));
        setting.mVersion = Utils.longValue(item.version);
        return setting;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public EffectScopeType getEffectScope() {
        return mEffectScope;
    }

    /**
     * Not part of CloudSetting, so callers cast to this class to compare versions.
     */
    public long getVersion() {
        return mVersion;
    }
}
