/*
 * Lets a click reach onSafeClick only when at least 600 ms of elapsed real time have passed since
 * the last accepted click. The last-click time is static, so every instance shares one window, and
 * a click on one view can drop a click on another view soon after.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.SystemClock;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 限流点击监听器，快速连续点击时仅第一次响应
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    /** 毫秒数间隔小于该数值后，点击事件不会被派发 */
    private static final int MIN_CLICK_DELAY_TIME = 600;
    private static long sLastClickTime;

    @Override
    public final void onClick(View v) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60499")) {
            ipChange$.ipc$dispatch("60499", new Object[]{this, v});
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // Uses the time since boot, so changing the wall clock has no effect. For example, if the
        // last accepted click was at 1000, a click at 1500 is dropped (500 < 600) and one at 1600
        // is accepted.
        if (currentTime - sLastClickTime >= MIN_CLICK_DELAY_TIME) {
            sLastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    /**
     * 安全按钮点击事件，调用方不要直接调用该函数
     */
    public abstract void onSafeClick(View v);

    private static transient /* synthetic */ IpChange $ipChange;

}
