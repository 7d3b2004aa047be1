/*
 * Samples the stack of one target thread while it handles a message, so a slow message can later
 * be explained by the stacks captured during it. dispatchEvent() marks each message boundary: it
 * recycles the previous samples, records dispatchUptime and sets the back-off interval back to its
 * base. sampleRunnable loops on a private HandlerThread and captures a stack only once
 * baseInterval has passed since the dispatch. It then re-posts itself with a delay that grows by
 * an extend factor up to 60000 ms. Readers query stackTraceInfos by time window under its own
 * monitor, while scheduling state is guarded by the sampler's monitor.
 */
package com.alibaba.android.dingtalk.anrcanary.sampler;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.CompatGrayUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflectionResult;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;
import com.alibaba.android.dingtalk.anrcanary.utils.IntensiveTaskUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StackSampler {


    private final Runnable sampleRunnable = new Runnable() {

        // Due only after a dispatch has been recorded (dispatchUptime starts at -1) and at least
        // baseInterval ms have passed since it. For example, a dispatch at 1000 with baseInterval
        // 100 makes a tick at 1100 or later eligible.
        private boolean isSampleDue() {
            return dispatchUptime > 0 && dispatchUptime + baseInterval <= SystemClock.uptimeMillis();
        }

        @Override
        public void run() {
            if (isSampleDue()) {
                sampleStack();
            }
            // Rescheduling happens whether or not a sample was taken, so the loop keeps running
            // through idle periods until stop().
            scheduleNext();
        }

    };


    private final long baseInterval;
    /**
     * Multiplied by the extend factor on every tick and set back to baseInterval on dispatch,
     * start and stop.
     */
    private long currentInterval;

    private final Thread targetThread;

    private Handler stackHandler;
    /**
     * Created lazily in getWorkHandler; it is volatile so that the unsynchronized null check there
     * sees a thread published by another caller.
     */
    private volatile HandlerThread stackThread;

    private String messageStr;
    private boolean started = false;
    /**
     * Uptime of the current message's dispatch; it stays -1 until the first dispatchEvent, which
     * keeps sampling off until then.
     */
    private long dispatchUptime = -1;
    private boolean hasMessage = false;
    /**
     * Holds samples for the current message only and is guarded by its own monitor, not by the
     * sampler.
     */
    private final List<StackTraceInfo> stackTraceInfos = new LinkedList<>();


    /**
     * Posted once per start() on the work thread. It runs freeReflection and reports the result to
     * ViabilityManager: FAIL as FAIL, ABOVE as NA, and any other result as SUCCESS.
     */
    private final Runnable freeReflectionRunnable = new Runnable() {
        @Override
        public void run() {

            FreeReflectionResult freeReflectionResult = ANRCanaryCompat.freeReflection(ACUtils.getApplicationContext());
            if (FreeReflectionResult.FAIL.equals(freeReflectionResult)) {
                ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FREE_REFLECTION, ViabilityResult.FAIL, freeReflectionResult.getErrorCode());
            } else if (FreeReflectionResult.ABOVE.equals(freeReflectionResult)) {
                ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FREE_REFLECTION, ViabilityResult.NA, freeReflectionResult.getErrorCode());
            } else {
                ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.FREE_REFLECTION, ViabilityResult.SUCCESS, freeReflectionResult.getErrorCode());
            }
        }
    };

    public StackSampler(Thread thread, long baseInterval) {
        this.targetThread = thread;
        this.baseInterval = baseInterval;
        this.currentInterval = baseInterval;
    }

    private void sampleStack() {
        long currentUptime = SystemClock.uptimeMillis();
        Thread.State state = targetThread.getState();
        // The capture is done before taking the lock, so readers of stackTraceInfos are not held
        // up while the stack is collected.
        AnnotatedStackTraceElement[] originTrace = ACUtils.getAnnotatedThreadStack(targetThread);
        // dispatchUptime线程间又放置了message，需要快速过滤
        synchronized (stackTraceInfos) {
            // A sample taken at or before the current dispatchUptime belongs to a message that
            // dispatchEvent has already cleared. Such a sample is dropped rather than filed under
            // the new message.
            if (currentUptime > dispatchUptime) {
                if (!hasMessage && stackTraceInfos.isEmpty()) {
                    if (ACUtils.isTest()) {
                        ACLog.i("reset printer while idle");
                    }
                    LooperMonitor.getMainMonitor().resetPrinter();
                } // Idle,直接重置mainThreadPrinter
                // Stores the thread state read before the capture and a second getState() read
                // after it, together with the delay that led to this tick.
                stackTraceInfos.add(StackTraceInfo.obtain(
                        currentInterval,
                        originTrace,
                        state,
                        targetThread.getState(),
                        currentUptime,
                        dispatchUptime));
            }
        }
    }

    /**
     * 用于定时采样使用的线程。
     */
    private Handler getWorkHandler() {
        // Double-checked lazy initialization on the class monitor, so instances creating their
        // threads take turns, though each instance still gets its own thread. After release()
        // nulls the field, the next call starts a fresh thread.
        if (stackThread == null) {
            synchronized (StackSampler.class) {
                if (stackThread == null) {
                    stackThread = new HandlerThread("ANRCanary-Stack");
                    stackThread.start();
                    stackHandler = new Handler(stackThread.getLooper());
                }
            }
        }
        return stackHandler;
    }

    private void scheduleNext() {
        synchronized (this) {
            // Once stop() has run, nothing is re-posted, which ends the loop after the current
            // tick.
            if (started) {
                long delay = computeSampleInterval();
                // Removing first keeps a single pending tick, since dispatchEvent may already have
                // posted one.
                getWorkHandler().removeCallbacks(sampleRunnable);
                getWorkHandler().postDelayed(sampleRunnable, delay);
            }
        }
    }

    private void resetInterval() {
        this.currentInterval = baseInterval;
        // Dropping the pending tick lets the caller re-post with the base delay; stop() relies on
        // this removal to end the loop.
        getWorkHandler().removeCallbacks(sampleRunnable);
    }

    private long computeSampleInterval() {

        float intervalExtendFactor;
        // Messages that IntensiveTaskUtils classifies as intensive take their factor from
        // CompatGrayUtils; all other messages take it from ANRCanaryContext.
        if (IntensiveTaskUtils.isIntensiveTask(messageStr)) {
            intervalExtendFactor = CompatGrayUtils.getIntensiveTaskIntervalFactor();
            if (ACUtils.isTest()) {
                ACLog.t("isIntensiveTask, mMessageStr = " + messageStr + ", extendFactor = " + intervalExtendFactor);
            }
        } else {
            intervalExtendFactor = ANRCanaryContext.getStackSamplerIntervalExtendFactor();
            if (ACUtils.isTest()) {
                ACLog.t("notIntensiveTask, mMessageStr = " + messageStr + ", extendFactor = " + intervalExtendFactor);
            }
        }
        // 执行耗时任务时，扩大采样间隔时间，减少挂起主线采样点开销影响
        // 扩大采样间隔，不要无限扩大
        if (currentInterval < 60 * 1000) {
            // With baseInterval 100 and factor 1.5, the successive delays are 150, 225, 337, 505
            // and so on, each product truncated to long, until the 60000 cap holds them.
            currentInterval = (long) Math.min(currentInterval * intervalExtendFactor, 60 * 1000);
        }
        return currentInterval;
    }

    /**
     * When hasMessage is false, messageStr is stored as an empty string, and computeSampleInterval
     * classifies that string on the next tick.
     */
    public void dispatchEvent(boolean hasMessage, String messageStr) {

        this.hasMessage = hasMessage;
        if (hasMessage) {
            this.messageStr = messageStr;
        } else {
            this.messageStr = "";
        }

        // 清空上一条消息的所有堆栈信息
        synchronized (stackTraceInfos) {
            StackTraceInfo.recycle(stackTraceInfos);
            stackTraceInfos.clear();
            // Setting the time inside the same lock as the clear means a sample captured before
            // this point fails the time check in sampleStack. Such a sample never lands in the new
            // message's list.
            dispatchUptime = SystemClock.uptimeMillis();
        }

        synchronized (this) {
            // Only an extended interval needs a reset. The pending tick is then replaced by one
            // delayed by baseInterval, so a loop backed off to 505 ms restarts with a 100 ms delay
            // when baseInterval is 100.
            if (currentInterval > baseInterval) {
                // interval被修改了，必须重置！
                resetInterval();
                if (started) {
                    getWorkHandler().postDelayed(sampleRunnable, currentInterval);
                }
            }
        }
    }


    /**
     * Counts only the samples whose time lies strictly between startTime and endTime; both bounds
     * are excluded.
     */
    public int getThreadStackCount(long startTime, long endTime) {

        synchronized (stackTraceInfos) {
            int sampleCount = 0;
            for (StackTraceInfo builder : stackTraceInfos) {
                if (builder == null) {
                    continue;
                }

                long time = builder.getTime();
                if (startTime < time && time < endTime) {
                    sampleCount ++;
                }

            }
            return sampleCount;
        }
    }

    /**
     * Open-ended window that includes every sample after startTime.
     */
    public List<StackTraceInfo> getThreadStackEntries(long startTime) {
        return getThreadStackEntries(startTime, Long.MAX_VALUE);
    }

    public List<StackTraceInfo> getThreadStackEntries(long startTime, long endTime) {

        List<StackTraceInfo> ret = new ArrayList<>();
        synchronized (stackTraceInfos) {

            for (StackTraceInfo builder : stackTraceInfos) {
                if (builder == null) {
                    continue;
                }
                long time = builder.getTime();
                if (startTime < time && time < endTime) {
                    // The stored entries are recycled on the next dispatchEvent, so the returned
                    // list holds the results of copyFrom rather than the stored objects.
                    ret.add(StackTraceInfo.copyFrom(builder));
                }
            }

            return ret;
        }
    }

    /**
     * Quits the work thread (with quitSafely from API 18) and forgets it, so a later
     * getWorkHandler call creates a new one. The started flag is left unchanged.
     */
    public void release() {
        synchronized (this) {
            if (stackThread != null) {
                if (stackThread.isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        stackThread.quitSafely();
                    } else {
                        stackThread.quit();
                    }
                }
                stackThread = null;
            }
        }
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            // resetInterval also removes any stale sampleRunnable, so the loop restarts with
            // exactly one pending tick.
            resetInterval(); // must reset
            // Both runnables wait baseInterval, but sampleStack captures nothing until a dispatch
            // has been recorded.
            getWorkHandler().postDelayed(freeReflectionRunnable, currentInterval);
            getWorkHandler().postDelayed(sampleRunnable, currentInterval);
        }
    }

    public void stop() {
        synchronized (this) {
            if (!started) {
                return;
            }
            started = false;
            // Removes the pending tick; a tick that is already running sees started as false and
            // does not re-post.
            resetInterval(); // must reset
        }
    }
}
