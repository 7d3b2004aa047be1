/*
 * Finds threads of the current process that used a large share of CPU between two /proc readings.
 * snapshotCPUTime must run first and succeed, because it records uptime, process CPU time and each
 * thread's CPU time. saveHighCPUThread then reads again and turns the user-time differences into
 * per-minute averages. It keeps the names of threads whose average reaches a configured share of
 * the process average, and the query methods answer from that result.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.SystemClock;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ThreadTimeInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HighCPUThreadFinder {
    private final long minProcessCPUTime;
    private final float minThreadCPURate;
    private HashSet<String> highCPUThreadNames;
    private ThreadTimeInfo processTimeInfo;
    private SparseArray<ThreadTimeInfo> threadTimeInfos;
    private long snapshotUptimeMillis;
    private int processAvgCPUTime;
    private Map<String, Integer> threadAvgCPUTimes;

    public HighCPUThreadFinder() {
        minProcessCPUTime = ANRCanaryContext.getDeadLoopDetectProcMinCPUTime();
        minThreadCPURate = ANRCanaryContext.getDeadLoopDetectThreadMinCPURate();
    }

    /**
     * This needs both a non-empty name set and a positive process average, and only
     * saveHighCPUThread sets these.
     */
    public boolean hasHighCPUThread() {
        return !ACUtils.isEmpty(highCPUThreadNames) && processAvgCPUTime > 0;
    }

    /**
     * This is a substring test, so one recorded name can match several Java thread names.
     */
    public boolean isHighCPUThread(String threadName) {
        if (ACUtils.isEmpty(highCPUThreadNames)) return false;

        for (String name : highCPUThreadNames) {
            if (threadName.contains(name)) return true;
        }

        return false;
    }

    public int getProcessAvgCPUTime() {
        return processAvgCPUTime;
    }

    /**
     * An exact name match wins over containment, and within each kind the largest average is
     * taken. For example, exact 0 with contained 120 returns 120, while exact 50 with contained
     * 120 returns 50. Zero means no match.
     */
    public int findThreadAvgCPUTime(String threadName) {
        if (ACUtils.isEmpty(threadAvgCPUTimes)) return 0;

        int threadAvgCPUTime = 0;

        // 优先选择相同线程名字的线程信息
        int equalThreadAvgCPUTime = 0;

        // 其次选择名字包含的线程信息
        int containThreadAvgCPUTime = 0;
        Set<Map.Entry<String, Integer>> entries = threadAvgCPUTimes.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            String nativeThreadName = entry.getKey();
            Integer value = entry.getValue();
            if (threadName.equals(nativeThreadName)) {
                if (ACUtils.isTest()) {
                    ACLog.t("findThreadAvgCPUTime, equalThreadName = " + threadName + ", threadAvgCPUTime = " + value);
                }
                equalThreadAvgCPUTime = Math.max(value, equalThreadAvgCPUTime);
            } else if (threadName.contains(nativeThreadName)) {
                if (ACUtils.isTest()) {
                    ACLog.t("findThreadAvgCPUTime, containThreadName = " + threadName + ", nativeThreadName = " + nativeThreadName + ", threadAvgCPUTime = " + value);
                }
                containThreadAvgCPUTime = Math.max(value, containThreadAvgCPUTime);
            }
        }

        if(equalThreadAvgCPUTime != 0) {
            threadAvgCPUTime = equalThreadAvgCPUTime;
        } else {
            threadAvgCPUTime = containThreadAvgCPUTime;
        }

        return threadAvgCPUTime;
    }

    public boolean saveHighCPUThread() {
        long now = SystemClock.uptimeMillis();
        ThreadTimeInfo processTimeInfo = CPUTimeUtils.getProcessCPUTime();
        if(processTimeInfo == null) return false;
        // Elapsed time is in minutes, so averages are ticks per minute. For example, 10000 ms
        // elapsed and a utime rise of 50 gives 50 / 0.1667, which is about 300.
        float minute = (now - snapshotUptimeMillis) / 60000f;
        processAvgCPUTime = (int) ((processTimeInfo.utime - this.processTimeInfo.utime) / minute);

        // A process below the configured minimum counts as idle, no thread is examined, and the
        // previous name set stays unchanged.
        if(processAvgCPUTime < minProcessCPUTime)
            return false;

        SparseArray<ThreadTimeInfo> newTimeInfos = CPUTimeUtils.getThreadTimeArray();
        if (ACUtils.isEmpty(newTimeInfos)) return false;

        // Only threads present in the baseline snapshot are examined. Threads that ended since are
        // skipped, and threads started since are not seen.
        int size = threadTimeInfos.size();
        highCPUThreadNames = new HashSet<>();
        threadAvgCPUTimes = new ConcurrentHashMap<>();
        for (int i = 0; i < size; i++) {
            int key = threadTimeInfos.keyAt(i);

            ThreadTimeInfo lastTimeInfo = threadTimeInfos.get(key);
            ThreadTimeInfo newTimeInfo = newTimeInfos.get(key);
            if (newTimeInfo == null) continue;

            int threadAvgCPUTime = (int) ((newTimeInfo.utime - lastTimeInfo.utime) / minute);

            if (ACUtils.isTest()) {
                ACLog.t("findHighCPUThread, threadName = " + lastTimeInfo.tName
                        + ", threadAvgCPUTime = " + threadAvgCPUTime
                        + ", threshold = " + (processAvgCPUTime * minThreadCPURate)
                        + ", minute = " + minute);
            }

            // With a process average of 300 and a minimum rate of 0.5, the threshold is 150, so a
            // thread averaging 160 is kept. Threads sharing a name keep the highest average.
            if (threadAvgCPUTime >= processAvgCPUTime * minThreadCPURate) {
                highCPUThreadNames.add(lastTimeInfo.tName);
                Integer currAvgCPUTime = threadAvgCPUTimes.get(lastTimeInfo.tName);
                if(currAvgCPUTime == null || threadAvgCPUTime > currAvgCPUTime) {
                    threadAvgCPUTimes.put(lastTimeInfo.tName, threadAvgCPUTime);
                }
            }
        }

        return !highCPUThreadNames.isEmpty();
    }

    /**
     * Fills the baseline that saveHighCPUThread subtracts from; saveHighCPUThread relies on it
     * being set.
     */
    public boolean snapshotCPUTime() {
        snapshotUptimeMillis = SystemClock.uptimeMillis();
        // 进程的
        processTimeInfo = CPUTimeUtils.getProcessCPUTime();
        if(processTimeInfo == null)
            return false;

        // 各线程的
        threadTimeInfos = CPUTimeUtils.getThreadTimeArray();
        if (ACUtils.isTest()) {
            ACLog.t(
                    "snapshotCostTime = " + (SystemClock.uptimeMillis() - snapshotUptimeMillis) +
                            ", threadArraySize = " + threadTimeInfos.size()
            );
        }

        return !ACUtils.isEmpty(threadTimeInfos);
    }
}
