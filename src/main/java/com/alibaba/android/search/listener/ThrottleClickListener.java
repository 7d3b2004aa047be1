/*
 * Drops clicks that come within 300 ms of the last accepted one and passes the rest to
 * onSafeClick; onClick is final, so subclasses override only onSafeClick.
 */
package com.alibaba.android.search.listener;

import android.os.SystemClock;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class ThrottleClickListener implements View.OnClickListener {
    private static transient IpChange $ipChange;
    /**
     * Static, so all instances share one 300 ms window: a click on one button just after a click
     * on another is dropped too.
     */
    private static long lastClickTime;// 上次点击的时间

    @Override
    public final void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "44235")) {
            $ipChange.ipc$dispatch("44235", new Object[]{this, v});
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // 判断与上次点击事件发生的时间差。
        if (currentTime - lastClickTime >= 300L) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
