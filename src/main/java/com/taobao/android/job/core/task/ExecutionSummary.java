package com.taobao.android.job.core.task;

/**
 * Timing of one task or of a whole stage. Times are SystemClock uptime milliseconds, -1 when the
 * task never ran. For a stage, total is the number of tasks in its graph and executed the number
 * that ran; for a task both are 1 or 0.
 */
public final class ExecutionSummary {

    public long startTime;
    public long endTime;
    public int total;
    public int executed;
    public boolean isMainThread;
    public String threadName;

    public static ExecutionSummary create(long startTime, long endTime) {
        ExecutionSummary summary = new ExecutionSummary();
        summary.startTime = startTime;
        summary.endTime = endTime;
        return summary;
    }

    public long cost() {
        if (startTime < 0 || endTime < 0) {
            return -1;
        }
        return endTime - startTime;
    }

    @Override
    public String toString() {
        return "ExecutionSummary{start=" + startTime + ", end=" + endTime + ", cost=" + cost()
                + ", total=" + total + ", executed=" + executed + ", main=" + isMainThread
                + (threadName != null ? ", thread=" + threadName : "") + "}";
    }
}
