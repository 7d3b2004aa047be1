/*
 * Runs a two-phase CPU check on the sub-thread handler before thread stacks are compared. The
 * first run of detectRunnable snapshots process and thread CPU time and reposts itself after
 * intervalMillis. The second run finds high-CPU threads in that window. It then either starts the
 * stack comparison through run() or, when none qualify, only asks the callback for a deadlock
 * check. onVerifyThread limits sampling to blocked threads and high-CPU runnable threads, and
 * mergeThreadCPUInfo then drops non-deadlocked threads whose CPU share is too low.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.Handler;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.defaults.DefaultSubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.utils.ForegroundTimeTracker;

import java.util.Iterator;
import java.util.Map;

public class HighCPUDetectBehavior extends BaseLostThreadDetectBehavior {
    private final ILostThreadDetectCallback detectCallback;
    private final long intervalMillis;
    private HighCPUThreadFinder threadFinder;
    private ForegroundTimeTracker foregroundTracker;

    public HighCPUDetectBehavior(ILostThreadDetectCallback detectCallback) {
        super(detectCallback);
        this.detectCallback = detectCallback;
        // The CPU window is a third of the lost-thread interval, so an interval of 30000 ms gives
        // 10000 ms between snapshots.
        intervalMillis = ANRCanaryContext.getLostThreadDetectInterval() / 3;
        threadFinder = null;
    }

    @Override
    protected Runnable getStartAction() {
        return detectRunnable;
    }

    private final Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            Handler subThreadHandler = DefaultSubThreadHandlerProvider.getInstance().getSubThreadHandler();

            // A null threadFinder marks the first phase. Once set it is never cleared here, so
            // later runs take the second branch.
            if (threadFinder == null) {
                ACLog.i("initHighCPUThreadFinder");
                // Pending messages carrying the shared token are removed first, so only one
                // delayed second phase is queued.
                subThreadHandler.removeCallbacksAndMessages(BaseLostThreadDetectBehavior.DETECT_ACTION_TOKEN);
                threadFinder = new HighCPUThreadFinder();
                if (threadFinder.snapshotCPUTime()) {
                    foregroundTracker = new ForegroundTimeTracker();
                    foregroundTracker.startTrack();
                    // 间隔一段时间后再次采集，计算这段时间内的CPU占用
                    ACUtils.postDelayed(subThreadHandler, HighCPUDetectBehavior.this.detectRunnable,
                            BaseLostThreadDetectBehavior.DETECT_ACTION_TOKEN, intervalMillis);

                    ViabilityManager.getInstance().notifyViabilitySuccessEvent(ViabilityType.DEAD_LOOP_DETECT);
                } else {
                    ACLog.i("checkCPU, high CPU thread empty");
                    ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOOP_DETECT);
                    notifyFinish();
                }
            } else {
                // 检测过程中，如果进行了后台->前台切换，则停止检测。
                if (HighCPUDetectBehavior.this.foregroundDetectForbid() && !ANRCanaryContext.getAppState().isBackground()) {
                    ACLog.i("checkCPU: appEnterForeground");
                    notifyFinish();
                    return;
                }
                if(foregroundTracker != null) {
                    foregroundTracker.endTrack();
                }
                // 存在高CPU线程时抓取线程堆栈，否则只检测死锁。
                boolean hasThread = threadFinder.saveHighCPUThread();
                ACLog.i("findHighCPUThread, has = " + hasThread);
                if (hasThread) {
                    HighCPUDetectBehavior.this.run();
                } else {
                    ACLog.i("checkCPU, high CPU thread empty");
                    // Without high-CPU threads, the callback is asked only for a deadlock check
                    // before finishing.
                    if (detectCallback != null) {
                        detectCallback.detectDeadLockOnly(HighCPUDetectBehavior.this);
                        notifyFinish();
                    }
                }
            }
        }
    };

    @Override
    public boolean onVerifyThread(Thread thread, Thread.State state) {
        // BLOCKED threads are always sampled because they can form deadlock cycles whatever their
        // CPU use. Other non-RUNNABLE states are skipped.
        if (Thread.State.BLOCKED.equals(state)) return true;

        // 如果不是RUNNABLE，忽略
        if (!Thread.State.RUNNABLE.equals(state)) return false;

        // Runnable threads qualify only after the second phase found high-CPU threads, and then by
        // substring: a Java name containing a recorded native name counts.
        if (threadFinder == null || !threadFinder.hasHighCPUThread()) return false;

        // 只检测CPU线程。
        return threadFinder.isHighCPUThread(thread.getName());
    }

    @Override
    public boolean supposeBlocked(LostThreadInfo lostThreadInfo) {
        return lostThreadInfo.isAlwaysBlocked();
    }

    @Override
    public boolean foregroundDetectForbid() {
        return !ACUtils.isTest();
    }

    @Override
    public float getCheckCPUForegroundRate() {
        ForegroundTimeTracker foregroundTracker = HighCPUDetectBehavior.this.foregroundTracker;
        // Float.MAX_VALUE is returned while tracking has not started, that is, before a first
        // snapshot succeeded.
        if(foregroundTracker == null) {
            return Float.MAX_VALUE;
        } else {
            return foregroundTracker.getCheckCPUForegroundRate();
        }
    }

    /**
     * 将线程的CPU信息合并到线程信息中，并移除CPU占用率过低的线程。
     */
    @Override
    public void mergeThreadCPUInfo(Map<Thread, LostThreadInfo> stackDescMap) {
        // With no high-CPU threads the whole map is cleared, deadlocked entries included.
        if (threadFinder == null || !threadFinder.hasHighCPUThread()) {
            if (!ACUtils.isEmpty(stackDescMap)) stackDescMap.clear();
            return;
        }

        Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = stackDescMap.entrySet().iterator();
        float threadMinCPURate = ANRCanaryContext.getDeadLoopDetectThreadMinCPURate();
        while (iterator.hasNext()) {
            Map.Entry<Thread, LostThreadInfo> entry = iterator.next();
            LostThreadInfo lostThreadInfo = entry.getValue();

            // 过滤死锁的情况
            if (!lostThreadInfo.isDeadLock()) {
                String threadName = lostThreadInfo.getName();
                // The averages come from the finder's last window, and LostThreadInfo derives the
                // rate from them. Rates below the configured minimum drop the entry, while
                // deadlocked entries are kept regardless.
                int threadAvgCPUTime = threadFinder.findThreadAvgCPUTime(threadName);
                int processAvgCPUTime = threadFinder.getProcessAvgCPUTime();
                lostThreadInfo.setCPUTime(processAvgCPUTime, threadAvgCPUTime);

                if (lostThreadInfo.getThreadCPURate() < threadMinCPURate) {
                    iterator.remove();
                }
            }
        }
    }
}
