package com.alibaba.doraemon.lifecycle;

/**
 * Told when the whole app moves between foreground and background.
 */
public interface APPStateListener {
    void onEnterForeground();

    void onEnterBackground();
}
