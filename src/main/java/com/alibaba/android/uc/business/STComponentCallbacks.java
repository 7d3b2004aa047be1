package com.alibaba.android.uc.business;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;

/**
 * Memory callbacks of the feeds module. When the system runs short of memory, half of the image
 * memory cache is released; subclasses may react further (e.g. the full-screen player).
 */
public class STComponentCallbacks implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        // UI_HIDDEN only means the app went to the background; the cache is kept for coming back.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            return;
        }
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            Muses.clearImageCache();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Nothing cached here depends on the configuration.
    }

    @Override
    public void onLowMemory() {
        Muses.clearImageCache();
    }
}
