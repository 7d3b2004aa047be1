/*
 * Drops clicks that arrive within 600 ms of the last accepted click; subclasses handle clicks in
 * onSafeClick, because onClick is final.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 本类提供600ms防抖检测。你可以重写onSafeClick()方法来进行单击事件的处理。
 *
 */
public abstract class SelfThrottleClickListener implements View.OnClickListener {

    private long lastClickTime;

    /**
     * 当被点击时触发600ms的防抖时间，你应该重写这个方法而不是{@link View.OnClickListener#onClick(View)}。
     *
     * @param v 被点击的View事件。
     */
    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(final View v) {
        final long nowTimeM = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime, so with clicks at 1000, 1300 and 1700 ms the
        // second (300 ms gap) is dropped and the third (700 ms after 1000) runs.
        if ((nowTimeM - lastClickTime) >= 600) {
            lastClickTime = nowTimeM;
            onSafeClick(v);
        }
    }
}
