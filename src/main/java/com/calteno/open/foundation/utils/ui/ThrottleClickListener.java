/*
 * Abstract click listener that forwards a click to onSafeClick only when at least the interval,
 * 400 ms by default, has passed since the last forwarded click.
 */
package com.calteno.open.foundation.utils.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击防抖：同一监听器在间隔内的重复点击只响应第一次
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 400;

    private final long interval;
    private long lastClickTime;

    public ThrottleClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public ThrottleClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        // Monotonic clock; only accepted clicks restart the window.
        long now = SystemClock.elapsedRealtime();
        // A zero lastClickTime lets the first click through; with 400 ms, clicks at 1000, 1300 and
        // 1400 ms forward the first and the last.
        if (lastClickTime == 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
