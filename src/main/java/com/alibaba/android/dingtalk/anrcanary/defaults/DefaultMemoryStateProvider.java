/*
 * Decides low memory in two steps. It first checks this process's Java heap against its limit,
 * then the system-wide low-memory flag from ActivityManager. The first check that trips returns a
 * MemoryState with a short detail string; otherwise the result is MemoryState.NORMAL.
 */
package com.alibaba.android.dingtalk.anrcanary.defaults;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IMemoryStateProvider;

/**
 * Low memory when the system reports it, or when the Java heap is over 95% of its limit.
 */
public class DefaultMemoryStateProvider implements IMemoryStateProvider {

    private static final float HEAP_LOW_RATE = 0.95f;
    private static final DefaultMemoryStateProvider INSTANCE = new DefaultMemoryStateProvider();

    public static DefaultMemoryStateProvider getInstance() {
        return INSTANCE;
    }

    private DefaultMemoryStateProvider() {
    }

    @Override
    public MemoryState getMemoryState() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated minus free. For example, max 1000 and used 950 meet 950 >= 950,
        // giving the detail "heap:950/1000".
        long used = runtime.totalMemory() - runtime.freeMemory();
        long max = runtime.maxMemory();
        // The max > 0 guard matters because used is never negative, so a zero limit would
        // otherwise mark every heap as low.
        if (max > 0 && used >= max * HEAP_LOW_RATE) {
            return new MemoryState(true, "heap:" + used + "/" + max);
        }
        Context context = ACUtils.getApplicationContext();
        if (context != null) {
            // Any failure while querying the system falls through to NORMAL instead of propagating
            // to the caller.
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    if (info.lowMemory) {
                        return new MemoryState(true, "system:" + info.availMem + "/" + info.threshold);
                    }
                }
            } catch (Throwable ignored) {
                // no system memory info
            }
        }
        return MemoryState.NORMAL;
    }
}
