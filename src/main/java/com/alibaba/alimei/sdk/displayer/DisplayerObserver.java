package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

/**
 * Listens to a {@link Displayer}: loading started, local data shown (preload), load finished or
 * failed, and data changed afterwards. Every callback runs on the main thread; the defaults do
 * nothing, so an observer overrides only what it needs.
 */
public abstract class DisplayerObserver {

    public void onLoadStarted() {
    }

    public void onPreloadSuccess() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadError(AlimeiSdkException exception) {
    }

    public void onDataChanged() {
    }
}
