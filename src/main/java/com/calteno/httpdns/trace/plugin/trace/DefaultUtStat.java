/*
 * Implements IUtStat with four empty method bodies, so every register and commit call routed here
 * returns at once with no side effect. The constructor only calls super, and the class keeps no
 * state between calls.
 */
package com.calteno.httpdns.trace.plugin.trace;

import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.Map;

/**
 * 默认的业务监控实现，不上报任何数据
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DefaultUtStat implements IUtStat {

    public DefaultUtStat() {
        super();
    }

    @Override
    public void commitRateFail(String module, String moduleName, String errCode, String errMsg) {

    }

    @Override
    public void commitRateSuccess(String module, String moduleName) {

    }

    @Override
    public void commitStatEvent(String module, String moduleName, Map<String, String> dimsMap, Map<String, Double> metricsMap) {

    }

    @Override
    public void register(String module, String moduleName, List<String> dimension, List<String> measure) {

    }
}
