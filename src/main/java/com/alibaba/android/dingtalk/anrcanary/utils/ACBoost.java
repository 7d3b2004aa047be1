/*
 * Static helpers for stack-based freeze analysis. checkDeadLock collects every BLOCKED thread with
 * its annotated stack, passes them to DagCircleChecker and keeps only the threads that lie on a
 * returned cycle. getFreezeTaskWallDuration walks a message's samples in order and adds each gap
 * between sample wall times. For a sample that isFreezeStackTrace judges frozen, it adds only the
 * interval plus a bounded suspend time, and isLastStackTraceFreeze decides whether the tail after
 * the last sample counts. The remaining helpers classify stacks by their top frame and move work
 * off the main thread.
 */
package com.alibaba.android.dingtalk.anrcanary.utils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.stack.StackTraceFallbackManager;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.dag.DagCircleChecker;
import com.alibaba.android.dingtalk.anrcanary.dag.DagNode;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;
import com.alibaba.android.dingtalk.anrcanary.interfaces.PollMethod;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACBoost {

    private static final PollMethod pollOnceMethod = new PollMethod("android.os.MessageQueue", "nativePollOnce");

    /**
     * 简单快速的检查过程，不保证100%的准确性。
     */
    public static Map<Thread, LostThreadInfo> checkDeadLock() {

        // Every path without a deadlock returns Collections.emptyMap(), which is immutable, so
        // callers must not modify the result.
        if (!StackTraceFallbackManager.isSystemSupportAnnotatedThreadStackTrace()) {
            return Collections.emptyMap();
        }

        Thread[] threads = ACUtils.getAllThreads();
        if (threads == null) {
            return Collections.emptyMap();
        }
        ACLog.i("ACBoost: checkDeadLock, allThreadCount = " + threads.length);

        Map<Thread, LostThreadInfo> exceptionThreads = new ConcurrentHashMap<>();
        for (Thread thread : threads) {
            if (thread == null) {
                continue;
            }

            if (Thread.currentThread().equals(thread)) { // current Thread
                continue;
            }

            if (thread.getName().startsWith("ANRCanary-")) { // exclude ANRCanary Thread
                continue;
            }

            /**
             * Thread的状态可以通过getState()获取，可能的值有以下几种：
             * NEW：没有执行start()之前的状态；
             * RUNNABLE：正在运行的状态
             * BLOCKED：阻塞状态
             * WAITING：等待状态
             * TIMED_WAITING：定时等待状态
             * TERMINATED：执行完毕的状态
             */

            Thread.State state = thread.getState();
            // Only BLOCKED threads take part; threads in WAITING or TIMED_WAITING are not
            // collected.
            if (Thread.State.BLOCKED.equals(state)) {
                AnnotatedStackTraceElement[] stackTraceElements = ACUtils.getAnnotatedThreadStack(thread);
                LostThreadInfo info = new LostThreadInfo(thread.getName(), stackTraceElements, state);
                exceptionThreads.put(thread, info);
            }
        }

        ACLog.i("ACBoost: checkDeadLock, blockedThreadCount = " + exceptionThreads.size());
        // The checker receives only the LostThreadInfo values, and each node in a returned cycle
        // exposes its info through getExtra.
        List<List<DagNode<Object, LostThreadInfo>>> circleNodeList = new DagCircleChecker<Object, LostThreadInfo>().check(exceptionThreads.values());
        ACLog.i("ACBoost: checkDeadLock, circleNodeList = " + (circleNodeList != null ? circleNodeList.size() : 0));
        if (ACUtils.isEmpty(circleNodeList)) {
            return Collections.emptyMap();
        }

        for (List<DagNode<Object, LostThreadInfo>> dagNodes : circleNodeList) {
            if (ACUtils.isEmpty(dagNodes)) {
                continue;
            }

            for (DagNode<Object, LostThreadInfo> node : dagNodes) {
                LostThreadInfo info = node.getExtra();
                // Marks the info from every node in every non-empty cycle; the loop below keeps
                // only the map entries whose info reports isDeadLock.
                info.setDeadLock(true);
            }
        }

        // Removes blocked threads that are not in any cycle, so the returned map holds only
        // deadlocked threads.
        for (Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = exceptionThreads.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Thread, LostThreadInfo> entry = iterator.next();
            LostThreadInfo lostThreadInfo = entry.getValue();
            if (!lostThreadInfo.isDeadLock()) {
                iterator.remove();
            }
        }

        return exceptionThreads;
    }

    /**
     * lastEnd starts at 0, so sample wall times must be measured from the same zero as dt. Example
     * with dt 1000, samples at wall times 300 and 600, interval 100, suspend 5 and factor 1.5:
     * neither sample is frozen (195 < 333), so 300 + 300 is added. The 400 tail meets the last
     * threshold of 300, so it is left out and the result is 600.
     */
    public static long getFreezeTaskWallDuration(long dt, List<StackTraceInfo> stackTraceInfos) {
        if (ACUtils.isEmpty(stackTraceInfos)) {
            return 0L;
        }

        if (dt <= 0) {
            return 0L;
        }
        long lastEnd = 0;
        long interval = 0;
        long wallDuration = 0;
        for (StackTraceInfo stackTraceInfo : stackTraceInfos) {
            if (stackTraceInfo == null) {
                continue;
            }

            boolean isStuck = isFreezeStackTrace(dt, lastEnd, stackTraceInfo);
            // For a sample that is not frozen, the whole gap since the previous sample counts as
            // wall time.
            long stackTraceWallDT = stackTraceInfo.getWallTime() - lastEnd;
            if (isStuck) {
                // interval(线程急速挂起) + wallDt(耗时统计的微量误差)
                wallDuration += stackTraceInfo.getInterval();

                // A frozen sample adds its interval plus its suspend time, or 30 once the suspend
                // time reaches 10000. For example, interval 150 with suspend 12000 adds 180.
                long suspendTime = stackTraceInfo.getSuspendTime();
                // 挂起时长超过上限时，按默认挂起时长计算
                stackTraceWallDT = (suspendTime < ACConstants.GET_STACK_TRACE_SUSPEND_MAX_DURATION) ? suspendTime : ACConstants.GET_STACK_TRACE_SUSPEND_DEFAULT_DURATION;
            }
            wallDuration += stackTraceWallDT;
            lastEnd = stackTraceInfo.getWallTime();
            interval = stackTraceInfo.getInterval();
        }

        // 最后一个stackTrace
        boolean isStuck = isLastStackTraceFreeze(dt, lastEnd, interval);
        if (!isStuck) {
            wallDuration += dt - lastEnd;
        }
        return wallDuration;
    }

    /**
     * A sample is frozen when its suspend time reached 10000, or when the gap before it, minus its
     * interval and suspend time, is at least dt / 3 (integer division). Example with dt 900,
     * lastEnd 200, wall 700, interval 150 and suspend 50: 700 - 200 - 150 - 50 = 300 >= 300, so
     * the sample is frozen.
     */
    public static boolean isFreezeStackTrace(long dt, long lastEnd, StackTraceInfo stackTraceInfo) {
        long suspendTime = stackTraceInfo.getSuspendTime();
        if (suspendTime >= ACConstants.GET_STACK_TRACE_SUSPEND_MAX_DURATION) {
            return true;
        }

        long stackTraceWallDT = stackTraceInfo.getWallTime() - lastEnd - stackTraceInfo.getInterval();
        stackTraceWallDT -= stackTraceInfo.getSuspendTime();

        return stackTraceWallDT >= dt / 3;
    }

    /**
     * A task counts as huge only when it is strictly above the configured minimum and
     * ACUtils.isDebugging() returns false.
     */
    public static boolean isHugeFreezeTask(long dt) {
        if (dt <= ANRCanaryContext.getHugeTaskMinDuration()) {
            return false;
        }

        // 如果app处于调试阶段，可能会因为断点导致挂起主线程，所以不考虑为ANR；
        // 此时应该继续作为普通线程处理。
        return !ACUtils.isDebugging();
    }

    public static boolean isLastStackTraceFreeze(long dt, long lastEnd, long interval) {

        // Twice the next, extended interval: interval 200 with factor 1.5 gives 600, so a tail of
        // 600 or more counts as stuck.
        float lastStuckThreshold = interval * ANRCanaryContext.getStackSamplerIntervalExtendFactor() * 2;

        // 最后一个stackTrace与dispatchEnd时刻的差值达到上述阈值，则可认为在最后一次采样时，线程是黏着的；
        // 1.dt -> dispatchEnd;
        long rt = dt - lastEnd;
        return rt >= lastStuckThreshold;
    }


    /**
     * 对调用栈的顶帧特征进行识别。过滤掉等待状态下的帧。
     */
    public static boolean isRunning(AnnotatedStackTraceElement[] stackTraceElements) {
        // 如果为堆栈为空，直接过滤
        if (ACUtils.isEmpty(stackTraceElements)) {
            return false;
        }
        // Only the top frame is compared, and only against MessageQueue.nativePollOnce; an empty
        // stack returns false.
        AnnotatedStackTraceElement element = stackTraceElements[0];
        // 仅过滤nativePollOnce
        return !pollOnceMethod.isMatch(element);
    }

    /**
     * Compares the top frame against every PollMethod in ANRCanaryContext.getPollMethodSet() and
     * logs the one that matched; an empty stack returns false.
     */
    public static boolean isRunningStack(String name, AnnotatedStackTraceElement[] stackTraces) {
        //如果为堆栈为空，直接过滤
        if (ACUtils.isEmpty(stackTraces)) {
            ACLog.d("name=" + name + ", EmptyStack");
            return false;
        }
        AnnotatedStackTraceElement element = stackTraces[0];
        for (PollMethod pollMethod : ANRCanaryContext.getPollMethodSet()) {
            if (pollMethod.isMatch(element)) {
                ACLog.d("name=" + name + ", PollStack:" + pollMethod);
                return false;
            }
        }
        return true;
    }

    public static void runOnSubThread(Runnable task) {
        if (task == null) {
            return;
        }
        // A main-thread caller posts the task to the sub-thread handler, while any other caller
        // runs it synchronously and waits until it returns.
        if (ACUtils.isMainThread()) {
            ANRCanaryContext.getSubThreadHandler().post(task);
        } else {
            task.run();
        }
    }

}
