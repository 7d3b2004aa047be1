/*
 * Reads memory-monitor settings from the Agua dictionary namespace, falling back to built-in
 * defaults when a key is missing.
 */
package com.alibaba.android.rimet.init.startup.memory;

import com.alibaba.android.agua.export.AguaEntry;

@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked", "BooleanMethodIsAlwaysInverted"})
public class MemoryAguaHelper {
    public static final String MEMORY_TASK_NAMESPACE = "memory_task_config";
    public static final String KEY_MEMORY_TASK_MONITOR_INTERVAL = "memory_task_monitor_interval";
    public static final String KEY_MEMORY_TASK_ENABLE = "memory_task_monitor_enable";

    // Five minutes, 300000 ms.
    public static final long DEFAULT_MONITOR_INTERVAL = 5 * 60 * 1000L;

    public static long getMemoryMonitorInterval() {
        long mills = AguaEntry.getInstance().getDictValue(MEMORY_TASK_NAMESPACE, KEY_MEMORY_TASK_MONITOR_INTERVAL, DEFAULT_MONITOR_INTERVAL);
        // A zero or negative configured interval falls back to the default, so 0 becomes 300000.
        return mills > 0 ? mills : DEFAULT_MONITOR_INTERVAL;
    }

    public static boolean needMemoryMonitorLoop() {
        // A missing key yields false, so the loop stays off unless enabled in configuration.
        return AguaEntry.getInstance().getDictValue(MEMORY_TASK_NAMESPACE, KEY_MEMORY_TASK_ENABLE, Boolean.FALSE);
    }
}
