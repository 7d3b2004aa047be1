/*
 * Static helpers report the CPU's maximum frequency, the CPU core count and total memory in bytes,
 * using -1 where a value cannot be found. Each method first checks the shared hot-patch hook and,
 * when it supports the method's string key, returns the patched result. Otherwise the work goes to
 * CpuUtil or MemoryUtil. Memory falls back to ActivityManager through the application context.
 */
package com.calteno.open.foundation.utils.device;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

public class DeviceInfo {
    private static transient IpChange $ipChange;
    /**
     * Sentinel returned when a value cannot be determined.
     */
    public static final int DEVICEINFO_UNKNOWN = -1;

    public static int getCPUMaxFreqKHz() {
        IpChange change = $ipChange;
        // Hot-patch hook: a patched implementation takes over when present
        if (AndroidInstantRuntime.support(change, "16772")) {
            return (Integer) change.ipc$dispatch("16772", new Object[0]);
        }
        int maxCpuFrequency = CpuUtil.getMaxCpuFrequence();
        // CpuUtil's -1 maps to DEVICEINFO_UNKNOWN, which is also -1; any other frequency passes
        // through unchanged.
        return maxCpuFrequency == -1 ? DEVICEINFO_UNKNOWN : maxCpuFrequency;
    }

    public static int getNumberOfCPUCores() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16814")) {
            return (Integer) change.ipc$dispatch("16814", new Object[0]);
        }
        // API level 10 or lower is reported as one core without asking CpuUtil.
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        return CpuUtil.getCpuCoreCount();
    }

    @TargetApi(16)
    public static long getTotalMemory() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16880")) {
            return (Long) change.ipc$dispatch("16880", new Object[0]);
        }
        boolean canQuerySystem = true;
        long totalMemory = MemoryUtil.getTotalMemory();
        if (totalMemory <= 0) {
            // Fall back to ActivityManager, which reports bytes directly
            Context application = Foundation.getApplication();
            // MemoryInfo.totalMem needs API 16, and the system service needs a context.
            if (application == null || Build.VERSION.SDK_INT < 16) {
                canQuerySystem = false;
            }
            if (canQuerySystem) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                    return memoryInfo.totalMem;
                }
            }
            // Reached when there is no context, the API is too old, or no ActivityManager is
            // returned.
            return -1;
        }
        // MemoryUtil's value is scaled by 1024, so for example 2097152 becomes 2147483648 bytes.
        return totalMemory * 1024;
    }
}
