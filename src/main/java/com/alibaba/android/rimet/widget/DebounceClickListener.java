/*
 * A click listener that calls onDebounceClick only when more than 1000 ms of uptime have passed
 * since the previous click on this listener instance.
 */
package com.alibaba.android.rimet.widget;

import android.os.SystemClock;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;

public abstract class DebounceClickListener implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;
    private static final int MIN_DEBOUNCE_CLICK_INTERVAL = 1000;
    private long mLastClickTime;

    public abstract void onDebounceClick(View view);

    @Override
    public void onClick(View v) {
        IpChange i = $ipChange;
        if (i == null || !(i instanceof IpChange)) {
            long nowTimeMs = SystemClock.uptimeMillis();
            long deltaTime = nowTimeMs - this.mLastClickTime;
            // The time is stored on every click, even suppressed ones, so taps 600 ms apart keep
            // being suppressed. The first click normally passes because mLastClickTime starts at
            // 0.
            this.mLastClickTime = nowTimeMs;
            if (deltaTime > 1000) {
                onDebounceClick(v);
                return;
            }
            return;
        }
        i.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
    }
}
