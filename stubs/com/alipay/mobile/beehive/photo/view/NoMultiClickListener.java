/*
 * Stand-in for com.alipay.mobile.beehive.photo.view.NoMultiClickListener (mPaaS Beehive, the maker's
 * SDK; not served): a click listener that ignores clicks coming within 500 ms of the last one taken.
 */
package com.alipay.mobile.beehive.photo.view;

import android.os.SystemClock;
import android.view.View;

public abstract class NoMultiClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onNoMultiClick(view);
    }

    public abstract void onNoMultiClick(View view);
}
