/*
 * Drops clicks that come too soon after the last accepted one and passes the rest to onSafeClick.
 */
package com.alibaba.android.uc.business.audio.util;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class SafeClickListener implements View.OnClickListener {
    private static transient IpChange $ipChange;

    /**
     * The timestamp is static, so all SafeClickListener instances share it, and a click accepted
     * by one throttles the others.
     */
    private static long lastClickTime = 0L;

    private int minIntervalMillis;

    public SafeClickListener(int minIntervalMillis) {
        // Intervals below 350 ms are raised to 350.
        this.minIntervalMillis = Math.max(minIntervalMillis, 350);
    }

    @Override
    public final void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "50632")) {
            $ipChange.ipc$dispatch("50632", new Object[] {this, v});
            return;
        }
        long curentTime = SystemClock.elapsedRealtime();
        long time = SystemClock.elapsedRealtime() - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged: with a 500 ms interval, clicks at 1000
        // and 1300 ms accept the first and drop the second.
        if (time >= minIntervalMillis) {
            lastClickTime = curentTime;
            onSafeClick(v);

        } else {
            Log.e("SafeClickListener", "fast click");
        }
    }

    public abstract void onSafeClick(View view);
}
