package com.alibaba.alimei.framework.perf;

/**
 * How important a performance or monitor point is; the perf logger may drop Low ones.
 */
public enum MonitorPriority {
    High,
    Normal,
    Low
}
