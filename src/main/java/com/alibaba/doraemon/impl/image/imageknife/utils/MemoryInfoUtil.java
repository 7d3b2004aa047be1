/*
 * Reads the device's total RAM from ActivityManager once and keeps it in static fields for later
 * calls.
 */
package com.alibaba.doraemon.impl.image.imageknife.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

public class MemoryInfoUtil {

    private static long sTotalMemory = 0;
    /**
     * Volatile, so a reader that sees true also sees the sTotalMemory value stored before the flag
     * was set.
     */
    private static volatile boolean sHasInitTotalMemory = false;


    private static long getRamByte(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        } else {
            // Without an ActivityManager, a state event is reported and the unfilled MemoryInfo's
            // totalMem is still returned.
            StateEvent stateEvent = new StateEvent();
            stateEvent.setName("image_knife");
            stateEvent.setResult("get_ram_fail");
            Seer.getTracker().state(stateEvent);

        }

        return memoryInfo.totalMem;

    }


    /**
     * 获取手机总内存（字节），首次获取后缓存
     *
     */
    public static long getTotalMemoryByte(Context context) {

        if (sHasInitTotalMemory) {
            return sTotalMemory;
        }
        // The value is stored before the flag is set; a failed read is cached as well and is never
        // retried.
        sTotalMemory = getRamByte(context);
        sHasInitTotalMemory = true;
        return sTotalMemory;
    }

}
