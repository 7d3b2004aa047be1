/*
 * Reports system-wide memory from ActivityManager.MemoryInfo, filled fresh on every call, and the
 * process heap headroom from Runtime.
 */
package com.calteno.open.foundation.utils.device;

import android.app.ActivityManager;
import android.content.Context;

import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 内存信息。getTotalMemory / getFreeMemory 以 KB 为单位，getAvailableMemory 以 MB 为单位
 */
public class MemoryUtil {

    private MemoryUtil() {
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            ActivityManager am = (ActivityManager) ResHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
        } catch (Throwable ignored) {
            // leaves zeros
        }
        // If the service lookup fails the object stays unfilled with zero fields, so the KB
        // getters return 0.
        return info;
    }

    /**
     * 设备总内存（KB）
     */
    public static long getTotalMemory() {
        return memoryInfo().totalMem / 1024;
    }

    /**
     * 设备当前可用内存（KB）
     */
    public static int getFreeMemory() {
        // Clamped before the cast so values at or above 2^31 KB cannot wrap negative; e.g.
        // 3221225472 bytes gives 3145728.
        return (int) Math.min(Integer.MAX_VALUE, memoryInfo().availMem / 1024);
    }

    /**
     * 本进程 Java 堆还可分配的内存（MB）
     */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Headroom is maxMemory minus the heap in use, e.g. max 256 MB with 40 MB used gives 216;
        // integer division rounds down.
        return (runtime.maxMemory() - used) / (1024 * 1024);
    }
}
