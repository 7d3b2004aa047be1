package com.alibaba.android.rimet.init.startup.monitor;

/**
 * Desc: 阶段的监控
 *
 */
public class StageMonitor {

    /**
     * Filled by the caller and reported once by StartupMonitor.finishStage.
     */
    public String name;
    // 该阶段的所有任务数
    public int taskCount;
    // 该阶段执行的任务数
    public int executeCount;
    // 在主线程执行的任务数
    public int mainThreadCount;
    // 在工作线程执行的任务数
    public int workThreadCount;
    // 该阶段消耗的总时间
    public long cost;

}
