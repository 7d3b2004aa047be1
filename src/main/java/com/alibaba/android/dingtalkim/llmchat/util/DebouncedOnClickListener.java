/*
 * Drops clicks that arrive within the interval after the last accepted one and passes the others
 * to onDebouncedClick, which subclasses implement because onClick is final.
 */
package com.alibaba.android.dingtalkim.llmchat.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖点击监听器
 * 防止短时间内重复点击导致的重复执行
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
    
    private static final long DEFAULT_INTERVAL = 500L;
    private long lastClickTime = 0;
    private final long debounceInterval;
    
    public DebouncedOnClickListener() {
        this(DEFAULT_INTERVAL);
    }
    
    public DebouncedOnClickListener(long debounceInterval) {
        this.debounceInterval = debounceInterval;
    }
    
    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Rejected clicks keep lastClickTime, so with 500 ms and an accepted click at 1000, taps
        // at 1300 and 1600 give gaps of 300 and 600, and only the second passes.
        if (currentTime - lastClickTime < debounceInterval) {
            // 防抖判断，防止短时间内重复点击
            return;
        }
        lastClickTime = currentTime;
        onDebouncedClick(v);
    }
    
    /**
     * 防抖后的点击事件回调
     */
    public abstract void onDebouncedClick(View v);
}
