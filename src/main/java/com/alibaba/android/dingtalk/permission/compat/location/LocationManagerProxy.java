/*
 * Wraps LocationManager.getLastKnownLocation so that a null manager or any thrown error gives null
 * instead of a crash. Each call is traced with the caller's module name.
 */
package com.alibaba.android.dingtalk.permission.compat.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 防止LocationManager接口崩溃
 */
public class LocationManagerProxy {
    private static transient IpChange $ipChange;

    /**
     * No permission check happens here. A SecurityException from a missing location permission,
     * like any other Throwable, is caught below, traced with its message, and turned into a null
     * result.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(LocationManager manager, String provider, String module) {

        if (AndroidInstantRuntime.support($ipChange, "12032")) {
            return (Location) $ipChange.ipc$dispatch("12032", new Object[]{manager, provider, module});
        }
        TraceUtils.trace("module=" +module + " call getLastKnownLocation");
        if (manager == null) {
            return null;
        }
        try {
            return manager.getLastKnownLocation(provider);
        } catch (Throwable t) {
            TraceUtils.trace("module=" + module + " call getLastKnownLocation error=" + t.getMessage());
            return null;
        }
    }
}
