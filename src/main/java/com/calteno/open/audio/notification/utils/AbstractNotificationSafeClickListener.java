/*
 * Drops clicks that come less than 1000 ms after the last accepted one, measured with
 * SystemClock.elapsedRealtime, and passes the rest to onSafeClick.
 */
package com.calteno.open.audio.notification.utils;

import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 安全点击，1 秒内的重复点击被忽略
 */
public abstract class AbstractNotificationSafeClickListener{
    private static transient IpChange $ipChange;

    private long lastClickTime;

    public void onClick(String action){
        if(AndroidInstantRuntime.support($ipChange, "12935")){
            $ipChange.ipc$dispatch("12935", new Object[]{this, action});
            return;
        }
        long t = SystemClock.elapsedRealtime();
        // One window covers all actions, and dropped clicks don't move it: accepted at 5000,
        // dropped at 5600, accepted at 6100.
        if(t - lastClickTime < 1000){
            return;
        }
        lastClickTime = t;
        onSafeClick(action);
    }

    public abstract void onSafeClick(String action);

}
