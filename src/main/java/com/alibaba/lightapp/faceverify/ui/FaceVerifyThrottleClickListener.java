/*
 * Drops clicks that come less than one second after the last accepted one and passes the rest to
 * onSafeClick.
 */
package com.alibaba.lightapp.faceverify.ui;

import android.os.SystemClock;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class FaceVerifyThrottleClickListener implements View.OnClickListener {
    private static transient IpChange $ipChange;

    private static final long THROTTLE_INTERVAL_MS = 1000L;
    // Shared by all instances, so clicks are throttled across every listener of this type
    private static long lastClickTime = 0;

    public abstract void onSafeClick(View view);

    @Override
    public final void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27838")) {
            ipChange.ipc$dispatch("27838", new Object[]{this, view});
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // With lastClickTime at 5000, a click at 5600 is dropped and leaves 5000 in place, while
        // one at 6000 passes; elapsedRealtime ignores wall-clock changes.
        if (currentTime - lastClickTime >= THROTTLE_INTERVAL_MS) {
            lastClickTime = currentTime;
            onSafeClick(view);
        }
    }
}
