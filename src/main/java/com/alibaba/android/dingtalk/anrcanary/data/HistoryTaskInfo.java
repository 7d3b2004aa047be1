/*
 * Records one finished main-thread task, or a span built whole, with its uptime and thread-time
 * bounds and dispatch indices. Objects are reused through a shared pool. A task is opened by the
 * four-argument obtain and closed by setEndInfo, or built in one step by the nine-argument obtain.
 * copyFrom fills one pooled object from another. recycle resets the timing, index, type, message
 * and stack fields and hands the object back to the pool, so a caller must drop its reference
 * after recycling.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A finished main-thread task kept for the last seconds before an ANR. Instances are pooled:
 * obtain() reuses recycled ones.
 */
public class HistoryTaskInfo extends TaskInfo {

    private static final int MAX_POOL_SIZE = 50;
    /**
     * Guarded by synchronizing on the list itself. It works as a stack, so the most recently
     * recycled instance is handed out first.
     */
    private static final List<HistoryTaskInfo> sPool = new ArrayList<HistoryTaskInfo>();

    /** Freeze time taken out of the wall duration, 0 when none. */
    private long coarseFreezeDuration;

    public HistoryTaskInfo() {
    }

    /**
     * The lock is held only for the removal; a new instance, when the pool is empty, is created
     * outside it.
     */
    private static HistoryTaskInfo obtain() {
        synchronized (sPool) {
            if (!sPool.isEmpty()) {
                return sPool.remove(sPool.size() - 1);
            }
        }
        return new HistoryTaskInfo();
    }

    /**
     * A task that has just started with message number dispatchCount; it is closed by setEndInfo.
     */
    public static HistoryTaskInfo obtain(long startUptime, long startThreadTime, int dispatchCount, String message) {
        HistoryTaskInfo info = obtain();
        info.startTime = startUptime;
        info.startThreadTime = startThreadTime;
        // End values start equal to the start values, so an open task has zero duration and a
        // zero-width index range until setEndInfo runs.
        info.endTime = startUptime;
        info.endThreadTime = startThreadTime;
        info.startIndex = dispatchCount;
        info.endIndex = dispatchCount;
        info.type = TaskType.NORMAL;
        info.messageStr = message;
        // A fresh list is made here because a recycled instance holds the immutable
        // Collections.emptyList(), which cannot be added to.
        info.threadStackList = new ArrayList<StackTraceInfo>();
        return info;
    }

    public static HistoryTaskInfo obtain(long startUptime, long endUptime, long startThreadTime, long endThreadTime,
                                         int startIndex, int endIndex, TaskType type, String message,
                                         List<StackTraceInfo> stackList) {
        HistoryTaskInfo info = obtain();
        info.startTime = startUptime;
        info.endTime = endUptime;
        info.startThreadTime = startThreadTime;
        info.endThreadTime = endThreadTime;
        info.startIndex = startIndex;
        info.endIndex = endIndex;
        info.type = type;
        info.messageStr = message;
        info.setThreadStackList(stackList);
        return info;
    }

    public void setEndInfo(long endUptime, long endThreadTime, TaskType type, int endIndex, List<StackTraceInfo> stackList) {
        this.endTime = endUptime;
        this.endThreadTime = endThreadTime;
        this.type = type;
        this.endIndex = endIndex;
        setThreadStackList(stackList);
    }

    public void copyFrom(HistoryTaskInfo other) {
        if (other == null) {
            return;
        }
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.startThreadTime = other.startThreadTime;
        this.endThreadTime = other.endThreadTime;
        this.startIndex = other.startIndex;
        this.endIndex = other.endIndex;
        this.type = other.type;
        this.messageStr = other.messageStr;
        this.componentName = other.componentName;
        this.debugging = other.debugging;
        this.wallDuration = other.wallDuration;
        this.coarseFreezeDuration = other.coarseFreezeDuration;
        setThreadStackList(other.threadStackList);
    }

    public long getCoarseFreezeDuration() {
        return coarseFreezeDuration;
    }

    public void setCoarseFreezeDuration(long coarseFreezeDuration) {
        this.coarseFreezeDuration = coarseFreezeDuration;
    }

    /**
     * A FREEZE task, or an idle gap from which a coarse freeze was taken out.
     */
    public boolean isFreezeTask() {
        // Example: a NORMAL task with coarseFreezeDuration 300 counts as a freeze; the same task
        // with 0 does not.
        return TaskType.FREEZE.equals(type) || coarseFreezeDuration > 0;
    }

    public void recycle() {
        startTime = 0;
        endTime = 0;
        startThreadTime = 0;
        endThreadTime = 0;
        startIndex = 0;
        endIndex = 0;
        type = null;
        messageStr = null;
        componentName = null;
        debugging = false;
        // wallDuration is reset to -1, not 0 like the other numbers.
        wallDuration = -1;
        coarseFreezeDuration = 0;
        // The stacks are replaced by the shared empty list, which lets the old list go.
        threadStackList = Collections.emptyList();
        synchronized (sPool) {
            // Once 50 instances are pooled, further recycled ones are dropped and left to the
            // garbage collector.
            if (sPool.size() < MAX_POOL_SIZE) {
                sPool.add(this);
            }
        }
    }
}
