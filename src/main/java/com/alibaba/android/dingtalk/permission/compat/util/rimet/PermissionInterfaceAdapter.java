/*
 * Abstract base for PermissionInterface with inert defaults, so a host can override only what it
 * needs. Both boolean lookups return the caller's default, getCloudSettingMemCacheValue returns an
 * empty string, and trace does nothing.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class PermissionInterfaceAdapter implements PermissionInterface {

    private static transient IpChange $ipChange;

    @Override
    public String getCloudSettingMemCacheValue(String module, String config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19176")) {
            return (String)change.ipc$dispatch("19176", new Object[]{this, module, config});
        }
        // The config argument is ignored; unlike the boolean lookups, this method does not return
        // the caller's fallback.
        return "";
    }

    @Override
    public boolean getConfigSwitch(String key, boolean defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19183")) {
            return (boolean)change.ipc$dispatch("19183", new Object[]{this, key, defaultValue});
        }
        return defaultValue;
    }

    @Override
    public boolean isFeatureOpen(String key, boolean defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19192")) {
            return (boolean)change.ipc$dispatch("19192", new Object[]{this, key, defaultValue});
        }
        return defaultValue;
    }

    /**
     * Without an override, log lines that TraceUtils routes here are discarded.
     */
    @Override
    public void trace(String tag, String pid, String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19201")) {
            change.ipc$dispatch("19201", new Object[]{this, tag, pid, message});
        }
    }
}
