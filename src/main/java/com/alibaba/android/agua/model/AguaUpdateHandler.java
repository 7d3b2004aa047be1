/*
 * Keeps config fetches from overlapping and decides when a fetch is due. beginUpdate records the
 * config type, raises the matching updating flag, notes the start time and schedules a 60-second
 * timeout check. finishUpdate clears the flag, saves the server-time stamp on success and cancels
 * the check. needUpdate refuses while any flag is up. Otherwise it fetches only when forced or
 * when the interval since the last saved update has passed. Separate fetch timers exist for common
 * and user configs, and chooseTimer cancels scheduled work on both before returning one.
 */
package com.alibaba.android.agua.model;

import android.os.SystemClock;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.util.TraceUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

public class AguaUpdateHandler {
    private final AguaFetchTimer commonTimer = new AguaFetchTimer();
    private final AguaFetchTimer userTimer = new AguaFetchTimer();
    private long updateStartTime;
    private volatile boolean updatingAll;
    private volatile boolean updatingCommon;
    /**
     * Remembers the type from the latest beginUpdate, so startUpdate and the timeout check clear
     * the right flag.
     */
    private volatile int currentConfigType;
    /**
     * Posted 60 s after beginUpdate. If the request has still not finished and auto-recover is on,
     * clears the flag for the config type of the update in progress, so later updates are not blocked
     * indefinitely.
     */
    private Runnable updateTimeoutCheck = new Runnable() {
        @Override
        public void run() {
            if (isUpdating()) {
                long cost = SystemClock.uptimeMillis() - updateStartTime;
                if (cost > 60000) {
                    TraceUtil.errorAndMonitor("timeout", "request not callback 60s,cost:" + cost);
                    if (AguaEnv.getInstance().getAguaConfig().enableAutoRecover()) {
                        changeUpdatingStatus(false, currentConfigType);
                    }
                }
            }
        }
    };

    public AguaUpdateHandler() {
        init();
    }

    //更新状态，持有锁
    synchronized void changeUpdatingStatus(boolean updateStatus, int configType) {
        if (configType == 0) {
            updatingCommon = updateStatus;
            TraceUtil.detail("changeUpdatingStatus", "common:" + updateStatus);
        } else {
            updatingAll = updateStatus;
            TraceUtil.detail("changeUpdatingStatus", "all:" + updateStatus);
        }

    }

    //结束一次更新，移除监听，设置更新状态，保存更新时间
    void finishUpdate(int currentConfigType, boolean success) {
        if (success) {
            // 保存更新时间
            AguaFileCacheManager.getInstance().chooseConfigType(currentConfigType).setLastUpdatedTime(AguaModelHelper.currentServerTimeMillis());
        }
        //解除更新状态
        changeUpdatingStatus(false, currentConfigType);
        // 移除通知监听
        ThreadManager.removeRunnable(updateTimeoutCheck);
        // 轨迹
        TraceUtil.detail("finishUpdate", "configType:" + currentConfigType + " success:" + success);

    }

    /**
     * Cancels pending messages on both timers first. A user request (non-zero type) also stops the
     * common timer, so only the user timer stays active.
     */
    public AguaFetchTimer chooseTimer(int configType) {
        removeAutoUpdate();
        if (configType == 0) {
            return commonTimer;
        } else {
            commonTimer.stop();
            return userTimer;
        }
    }

    /**
     * Ends the update begun by the latest beginUpdate, using its stored type.
     */
    void startUpdate(boolean success) {
        finishUpdate(currentConfigType, success);
    }

    /**
     * A running update blocks every type, because isUpdating checks both flags. An error is logged
     * only when the blockage has lasted over 60 s.
     */
    boolean needUpdate(final int configType, boolean force) {
        if (isUpdating()) {
            if (updateStartTime > 0 && SystemClock.uptimeMillis() - updateStartTime > 60000) {
                TraceUtil.errorAndMonitor("needUpdate", "ignore update because is updating,configType:" + configType);
            }
            return false;
        }
        if (force) {
            return true;
        }
        AguaFileCacheManager.TokenFileManager fileManager = AguaFileCacheManager.getInstance().chooseConfigType(configType);
        long lastUpdatedTime = fileManager.getLastUpdatedTime();
        long updateInterval = fileManager.getUpdateIntervalMillion();
        long curUpTime = AguaModelHelper.currentServerTimeMillis();
        // abs makes a clock that has moved backwards also count. Example: last 1000, now 5000,
        // interval 3000 gives 4000 > 3000, which is true.
        boolean need2Update = Math.abs(curUpTime - lastUpdatedTime) > updateInterval;
        if (need2Update) {
            TraceUtil.detail("needUpdate", "lastUpdatedTime:" + lastUpdatedTime + " currentTime" + curUpTime + " updateInterval:" + updateInterval);
        }
        return need2Update;
    }

    void beginUpdate(int currentConfigType) {
        this.currentConfigType = currentConfigType;
        changeUpdatingStatus(true, currentConfigType);
        updateStartTime = SystemClock.uptimeMillis();
        // Removing before posting keeps at most one timeout check pending, timed from the newest
        // beginUpdate.
        ThreadManager.removeRunnable(updateTimeoutCheck);
        ThreadManager.postDelayed(3, updateTimeoutCheck, 60 * 1000);
    }

    /**
     * Also run by the constructor. It clears the flags without taking the lock, while reset calls
     * it under the lock.
     */
    public void init() {
        updatingAll = false;
        updatingCommon = false;
        currentConfigType = 0;
        removeAutoUpdate();
        commonTimer.init();
        userTimer.init();
    }

    public synchronized boolean isUpdating() {
        return updatingAll || updatingCommon;
    }

    protected void removeAutoUpdate() {
        commonTimer.removeCallbacksAndMessages(null);
        userTimer.removeCallbacksAndMessages(null);
    }

    public synchronized void reset() {
        init();
    }


}
