/*
 * Forwards the system's memory callbacks to one process-wide list of trimmables. getInstance
 * creates the single instance and, if given a context, registers it with the application context.
 * After that, onTrimMemory and onLowMemory walk the list and call trim on each entry.
 */
package com.alibaba.doraemon.image.memory;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry bound to the application's memory callbacks: low memory trims every registered
 * trimmable completely, a moderate trim request halves them.
 */
public class DoraemonMemTrimRegImpl implements MemoryTrimmableRegistry, ComponentCallbacks2 {

    private static DoraemonMemTrimRegImpl sInstance;

    /**
     * Copy-on-write, so trimAll can iterate without locking while other threads register or
     * unregister; the contains check on register keeps each trimmable in the list once.
     */
    private final List<MemoryTrimmable> mTrimmables = new CopyOnWriteArrayList<MemoryTrimmable>();

    /**
     * Only the first call's context matters; later calls return the same instance, and a first
     * call with a null context leaves the instance unhooked from system callbacks.
     */
    public static synchronized DoraemonMemTrimRegImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DoraemonMemTrimRegImpl();
            if (context != null) {
                context.getApplicationContext().registerComponentCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null && !mTrimmables.contains(trimmable)) {
            mTrimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.remove(trimmable);
    }

    private void trimAll(int type) {
        for (MemoryTrimmable trimmable : mTrimmables) {
            trimmable.trim(type);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels at or above complete, plus running-critical, empty every trimmable; moderate up
        // to complete, plus running-low, halve them; lower levels such as background, UI hidden or
        // running-moderate trim nothing.
        if (level >= TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            trimAll(MemoryTrimmable.TRIM_ALL);
        } else if (level >= TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_RUNNING_LOW) {
            trimAll(MemoryTrimmable.TRIM_HALF);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        trimAll(MemoryTrimmable.TRIM_ALL);
    }
}
