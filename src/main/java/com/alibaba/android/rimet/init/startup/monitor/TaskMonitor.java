/*
 * Timing record for one startup task. Start and end are set elsewhere, calculate turns them into
 * cost, and records order by that cost.
 */
package com.alibaba.android.rimet.init.startup.monitor;

import java.util.List;

/**
 * Desc: 任务性能监控
 *
 */
public class TaskMonitor implements Comparable<TaskMonitor> {

    public String name;
    // 任务是否在主线程中执行
    public boolean isMainThread;
    // 任务开始执行的时间
    public long start;
    // 任务终止执行的时间
    public long end;
    // 任务消耗的时间
    public long cost;
    // 任务所在阶段
    public String stage;
    // 是否已进行记录
    public boolean hasRecord;
    // 任务的所有先驱任务
    public List<String> process;

    /**
     * StartupMonitor.finishTask calls this before storing the record, so end must already be set.
     */
    public void calculate() {
        cost = end - start;
    }


    /**
     * Orders by ascending cost, so a sort puts the fastest task first.
     */
    @Override
    public int compareTo(TaskMonitor taskMonitor) {
        return Long.compare(cost, taskMonitor.cost);
    }
}
