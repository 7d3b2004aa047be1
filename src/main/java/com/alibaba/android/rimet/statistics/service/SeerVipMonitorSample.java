/*
 * Sampling policy that accepts every monitor target for monitoring and never allows point sampling
 * to penetrate.
 */
package com.alibaba.android.rimet.statistics.service;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.service.IMonitorSample;

public class SeerVipMonitorSample implements IMonitorSample {

    @Override
    public boolean sampleMonitor(MonitorTarget monitorTarget) {
        return true;
    }

    @Override
    public boolean pointSamplePenetrate(MonitorTarget monitorTarget) {
        return false;
    }
}
