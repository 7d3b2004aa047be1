/*
 * Single-method contract for reporting one MonitorTarget; both Monitor and MonitorDelegate
 * implement it.
 */
package com.calteno.open.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * 事件上报
 */
public interface IMonitor {
    void monitor(MonitorTarget monitorTarget);
}
