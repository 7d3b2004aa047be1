package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * A looper thread whose queue is backed up: its name, how many messages wait and how long the
 * oldest has waited past its due time.
 */
public class SlowMessageQueueInfo {

    private final String threadName;
    private final int pendingCount;
    private final long maxBlockTime;

    public SlowMessageQueueInfo(String threadName, int pendingCount, long maxBlockTime) {
        this.threadName = threadName;
        this.pendingCount = pendingCount;
        this.maxBlockTime = maxBlockTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public long getMaxBlockTime() {
        return maxBlockTime;
    }

    @Override
    public String toString() {
        return "SlowMessageQueueInfo{threadName='" + threadName + "', pendingCount=" + pendingCount
                + ", maxBlockTime=" + maxBlockTime + '}';
    }
}
