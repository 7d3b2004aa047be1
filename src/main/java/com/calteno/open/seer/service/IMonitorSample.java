package com.calteno.open.seer.service;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.port.IService;

/**
 * Decides whether a monitor target is recorded; DefaultMonitorSample is the built-in policy.
 */
public interface IMonitorSample extends IService {

    /**
     * 采样模块
     *
     * @param monitorTarget 监控目标实例
     * @return 是否采样
     */
    boolean sampleMonitor(MonitorTarget monitorTarget);

    /**
     * 采样点
     *
     * @param monitorTarget 监控目标实例
     * @return 是否采样
     */
    @Deprecated
    boolean pointSamplePenetrate(MonitorTarget monitorTarget);
}
