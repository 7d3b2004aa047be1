/*
 * Sends event 30012 to an observer with one boolean under the caller's key: true to pause screen
 * rotation and false to resume it. Each call takes a pooled EventParams and recycles it once
 * handleEvent returns.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

public class ScreenRotateUtil {

    /**
     * 通知观察者暂停屏幕旋转（对应key置为true）
     */
    public static void handlePauseScreenRotateEvent(IObserver observer, int params) {
        // A null observer makes the call a no-op, so no EventParams is taken from the pool.
        if (observer == null) {
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(params, true);
        observer.handleEvent(30012,
                eventParams, null);
        eventParams.recycle();
    }

    /**
     * 通知观察者恢复屏幕旋转（对应key置为false）
     */
    public static void handleResumeScreenRotateEvent(IObserver observer, int params) {
        if (observer == null) {
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(params, false);
        observer.handleEvent(30012,
                eventParams, null);
        eventParams.recycle();
    }
}
