/*
 * Answers environment queries for the current timestamp, OS version, system and app version. Each
 * one is handed to DeviceInfoHelper, with this object passed as the first argument, so this class
 * holds no state or logic of its own.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;

import unnamed.DeviceInfoHelper;

public class DefaultEnvironment implements IEnvironmentGetter {
    @Override
    public long getCurrentTimeStamp() {
        return DeviceInfoHelper.currentTimeStamp(this);
    }

    @Override
    public String getOsVersion() {
        return DeviceInfoHelper.osVersion(this);
    }

    @Override
    public String getSystem() {
        return DeviceInfoHelper.system(this);
    }

    @Override
    public String getVersion() {
        return DeviceInfoHelper.version(this);
    }
}
