/*
 * Keeps one process-wide channel code, starting at DEFAULT, and lets callers read it or replace
 * it; each replacement is normalized and forwarded to the global params service so that both hold
 * the same value.
 */
package com.calteno.open.seer.service.distribution;

import android.text.TextUtils;

import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.service.SeerParamsService;
import com.calteno.open.seer.service.ServiceManager;

/**
 * 渠道号管理
 */
public class DistributionManager {
    public static final String DEFAULT = "0";
    private static DistributionManager instance = new DistributionManager();
    private String distribution = DEFAULT; // 渠道码，默认 0

    private DistributionManager() {
    }

    public static DistributionManager getInstance() {
        return instance;
    }

    public synchronized String getDistribution() {
        return distribution;
    }

    public synchronized void setDistribution(String distribution) {
        // Null or empty input becomes DEFAULT, so setDistribution("") stores "0" and also pushes
        // "0" to the params service.
        this.distribution = TextUtils.isEmpty(distribution) ? DEFAULT : distribution;
        SeerParamsService seerParamsService = (SeerParamsService) ServiceManager.getService(IGlobalParamsService.class);
        seerParamsService.updateDistribution(this.distribution);
    }
}
