/*
 * Keeps a process-wide record of task freezes: notifyTaskFreeze stores the latest real duration,
 * bumps a counter, logs both durations and passes them to every registered listener through
 * ListenerMgr. All state is static, so every caller in the process shares one counter and one
 * listener set.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerMgr;

/**
 * Reports main-thread tasks during which the whole process was frozen (for example stopped by
 * the system in the background), so hosts can tell freezes from real hangs.
 */
public final class FreezeTaskMonitor {

    public interface IFreezeTaskListener {
        void onTaskFreeze(long realFreezeDuration, long coarseFreezeDuration);
    }

    private static final ListenerMgr<IFreezeTaskListener> listeners = new ListenerMgr<IFreezeTaskListener>();
    /**
     * Holds the real duration of the latest notification, not the coarse one; it is 0 until the
     * first notification.
     */
    private static volatile long lastFreezeDuration;
    private static volatile int freezeCount;

    private FreezeTaskMonitor() {
    }

    public static void addListener(IFreezeTaskListener listener) {
        listeners.register(listener);
    }

    public static void removeListener(IFreezeTaskListener listener) {
        listeners.unregister(listener);
    }

    public static long getLastFreezeDuration() {
        return lastFreezeDuration;
    }

    public static int getFreezeCount() {
        return freezeCount;
    }

    /**
     * The parameters are final so the anonymous callback can capture them, and each listener
     * receives the same pair.
     */
    public static void notifyTaskFreeze(final long realFreezeDuration, final long coarseFreezeDuration) {
        lastFreezeDuration = realFreezeDuration;
        freezeCount++;
        ACLog.i("FreezeTaskMonitor, freeze = " + realFreezeDuration + ", coarse = " + coarseFreezeDuration);
        listeners.startNotify(new ListenerMgr.INotifyCallback<IFreezeTaskListener>() {
            @Override
            public void onNotify(IFreezeTaskListener listener) {
                listener.onTaskFreeze(realFreezeDuration, coarseFreezeDuration);
            }
        });
    }
}
