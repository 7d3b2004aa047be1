/*
 * Holds one sample in three forms, all derived in obtain from the same array: the annotated
 * elements, their dump lines and the plain frames. Instances come from a pool of up to 100 guarded
 * by its own lock. recycle(list) clears each sample and returns it to the pool. copyFrom makes an
 * unpooled copy that shares the arrays and the line list, so the copy keeps its data after its
 * source is cleared. Transient fields are left out of Java serialisation, which keeps the timing,
 * states and text lines.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One stack sample of the main thread, taken while a message was dispatching. Instances are
 * pooled: obtain() takes one from the pool, recycle() gives the list back.
 */
public class StackTraceInfo {

    private static final int MAX_POOL_SIZE = 100;
    private static final List<StackTraceInfo> sPool = new ArrayList<StackTraceInfo>();

    /** Sampling interval in force when the sample was taken. */
    private long interval;
    /** Uptime when the sample was taken. */
    private long time;
    /** Time from the start of the dispatched message to the sample. */
    private long wallTime;
    /** How long reading the stack held the thread suspended. */
    private long suspendTime;
    /**
     * Thread states read before and after the stack was taken; a difference shows the state
     * changed during sampling.
     */
    private Thread.State beforeState;
    private Thread.State afterState;
    private transient AnnotatedStackTraceElement[] stackTraceElements;
    /** The stack as thread-dump lines, with the locks held and waited on. */
    private List<String> stackTrace;
    private transient StackTraceElement[] frames;

    public StackTraceInfo() {
    }

    public static StackTraceInfo obtain(long interval, AnnotatedStackTraceElement[] stackTrace,
                                        Thread.State beforeState, Thread.State afterState,
                                        long time, long dispatchUptime) {
        StackTraceInfo info = null;
        // Only the removal is done under the lock; a new instance is created outside it when the
        // pool is empty.
        synchronized (sPool) {
            if (!sPool.isEmpty()) {
                info = sPool.remove(sPool.size() - 1);
            }
        }
        if (info == null) {
            info = new StackTraceInfo();
        }
        info.interval = interval;
        info.time = time;
        // A dispatchUptime of 0 or less means no message start is known, so wallTime is 0. For
        // example, time 1500 and dispatchUptime 1200 give 300.
        info.wallTime = dispatchUptime > 0 ? time - dispatchUptime : 0;
        // This is measured as now minus time, so it is meaningful only when obtain is called right
        // after the stack was read. A negative difference is clamped to 0.
        info.suspendTime = Math.max(0, SystemClock.uptimeMillis() - time);
        info.beforeState = beforeState;
        info.afterState = afterState;
        info.stackTraceElements = stackTrace;
        info.stackTrace = ACUtils.getAnnotatedStackTraceList(stackTrace);
        // A null array gives empty frames rather than null.
        info.frames = toFrames(stackTrace);
        return info;
    }

    public static StackTraceInfo copyFrom(StackTraceInfo source) {
        StackTraceInfo copy = new StackTraceInfo();
        if (source != null) {
            copy.interval = source.interval;
            copy.time = source.time;
            copy.wallTime = source.wallTime;
            copy.suspendTime = source.suspendTime;
            copy.beforeState = source.beforeState;
            copy.afterState = source.afterState;
            // These are references, not copies: the copy and the source share the same arrays and
            // line list.
            copy.stackTraceElements = source.stackTraceElements;
            copy.stackTrace = source.stackTrace;
            copy.frames = source.frames;
        }
        return copy;
    }

    /**
     * Each sample is cleared under the pool lock before it is pooled. Once the pool holds 100, the
     * remaining samples are skipped without clearing and left to the garbage collector. Callers
     * must not use a listed sample after this call, since the pooled ones have been emptied.
     */
    public static void recycle(List<StackTraceInfo> infos) {
        if (infos == null) {
            return;
        }
        synchronized (sPool) {
            for (StackTraceInfo info : infos) {
                if (info == null || sPool.size() >= MAX_POOL_SIZE) {
                    continue;
                }
                info.clear();
                sPool.add(info);
            }
        }
    }

    private void clear() {
        interval = 0;
        time = 0;
        wallTime = 0;
        suspendTime = 0;
        beforeState = null;
        afterState = null;
        stackTraceElements = null;
        stackTrace = null;
        frames = null;
    }

    private static StackTraceElement[] toFrames(AnnotatedStackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return new StackTraceElement[0];
        }
        StackTraceElement[] result = new StackTraceElement[stackTrace.length];
        for (int i = 0; i < stackTrace.length; i++) {
            // Null entries stay null at the same index, so frames lines up one to one with
            // stackTraceElements.
            result[i] = stackTrace[i] == null ? null : stackTrace[i].getStackTraceElement();
        }
        return result;
    }

    public long getInterval() {
        return interval;
    }

    public long getTime() {
        return time;
    }

    public long getWallTime() {
        return wallTime;
    }

    public long getSuspendTime() {
        return suspendTime;
    }

    public Thread.State getBeforeState() {
        return beforeState;
    }

    public Thread.State getAfterState() {
        return afterState;
    }

    public AnnotatedStackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public List<String> getStackTrace() {
        return stackTrace;
    }

    /**
     * The plain frames of the sample, top first.
     */
    public StackTraceElement[] getFrames() {
        // Covers a cleared or directly constructed sample, whose frames field is null.
        return frames == null ? new StackTraceElement[0] : frames;
    }
}
