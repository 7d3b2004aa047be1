/*
 * Outside release running mode, warns through subclass hooks when a location request comes too
 * long after start() or while the app counts as backgrounded. The constructor registers an
 * app-state listener. Going to background posts mBackgroundRunnable on the main looper after
 * mBackgroundDelay, and that runnable clears mInForeground. Coming to foreground cancels the
 * pending runnable and sets the flag. start() and reset() bracket the timing window that
 * invokeLocation checks.
 */
package com.alibaba.android.dingtalkbase.amap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public abstract class DebugLocationMonitor {
    /**
     * If more than 60000 ms pass between start() and invokeLocation, invokeLocation calls
     * doWarnWhenLongLocation.
     */
    private long mLongLocationThreshold = 60 * 1000; // 1分钟
    private long mBackgroundDelay = 10 * 1000; // 10s
    /**
     * -1 means no window is open; start() only writes it while it is -1, so repeated start calls
     * keep the earliest time until reset().
     */
    private long mLocationStartTime = -1;
    /**
     * Starts false, so every invokeLocation before the first foreground callback takes the
     * background branch.
     */
    private boolean mInForeground = false;

    DebugLocationMonitor() {
        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                // Removing first leaves at most one pending runnable, so the 10 s delay restarts
                // from the latest background event.
                MainLooperHandler.instance().removeCallbacks(mBackgroundRunnable);
                MainLooperHandler.instance().postDelayed(mBackgroundRunnable, mBackgroundDelay);
            }

            @Override
            public void onEnterForeground() {
                MainLooperHandler.instance().removeCallbacks(mBackgroundRunnable);
                mInForeground = true;
            }
        });
    }

    public void invokeLocation(String uniqueKey) {
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            if (-1 != mLocationStartTime) {
                // Example: start at t=0 and invoke at t=61000 gives 61000 > 60000, so it warns; at
                // exactly t=60000 it does not.
                if (System.currentTimeMillis() - mLocationStartTime > mLongLocationThreshold) {
                    doWarnWhenLongLocation(uniqueKey);
                }
            }
            if (!mInForeground) {
                doWarnWhenLocationInBg(uniqueKey);
            }
        }
    }

    public void reset() {
        mLocationStartTime = -1;
    }

    public void start() {
        if (-1 == mLocationStartTime) {
            mLocationStartTime = System.currentTimeMillis();
        }
    }

    protected abstract void doWarnWhenLocationInBg(String uniqueKey);

    protected abstract void doWarnWhenLongLocation(String uniqueKey);

    private Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            mInForeground = false;
        }
    };
}
