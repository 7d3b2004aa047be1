/*
 * Drops any click that arrives sooner than the throttle interval after the last accepted click,
 * and passes the rest to onSafeClick, which subclasses implement. The interval is fixed when the
 * listener is built. The last accepted time belongs to the listener instance, so views that share
 * one instance are throttled together.
 */
package com.alibaba.android.teleconf.widget.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class SelfThrottleClickListener implements View.OnClickListener {
    public final static int MIN_CLICK_DELAY_TIME_1 = 100;
    public final static int MIN_CLICK_DELAY_TIME_5 = 500;
    public final static int MIN_CLICK_DELAY_TIME_6 = 600;
    public final static int MIN_CLICK_DELAY_TIME_7 = 700;
    public final static int MIN_CLICK_DELAY_TIME_8 = 800;
    public final static int MIN_CLICK_DELAY_TIME_9 = 900;
    public final static int MIN_CLICK_DELAY_TIME_10 = 1000;

    private long throttleInterval = 500;
    private long lastClickTime;

    public SelfThrottleClickListener() {
    }

    public SelfThrottleClickListener(long throttleInterval) {
        // A zero or negative interval is ignored and the 500 ms default stays.
        if (throttleInterval > 0) {
            this.throttleInterval = throttleInterval;
        }
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= throttleInterval) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    /**
     * 不能一直点击
     * */
    public abstract void onSafeClick(View v);
}
