/*
 * Tells whether the app is in the background, returns the foreground top activity, and offers
 * register and unregister pairs for activity lifecycle, app foreground/background and low-memory
 * listeners.
 */
package com.alibaba.doraemon.lifecycle;

import android.app.Activity;

/**
 * App and activity lifecycle monitor (artifact "LIFECYCLE").
 */
public interface LifecycleMonitor {
    boolean isBackground();

    Activity getForegroundTopActivity();

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void registerAppStateListener(APPStateListener listener);

    void unregisterAppStateListener(APPStateListener listener);

    void registerMemStateListener(MemStateListener listener);

    void unregisterMemStateListener(MemStateListener listener);
}
