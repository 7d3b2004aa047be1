/*
 * Task counters that StartupMonitor.finishTask increments; totalCount equals mainCount plus
 * workCount.
 */
package com.alibaba.android.rimet.init.startup.monitor;

public class StartupSummaryStat {

    public int totalCount;

    public int mainCount;

    public int workCount;

}
