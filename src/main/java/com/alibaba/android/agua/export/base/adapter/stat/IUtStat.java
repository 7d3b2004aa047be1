/*
 * Statistics sink keyed by module and monitor point. It registers dimension and measure names,
 * takes stat events whose dimensions and measures are maps, and takes success or failure rate
 * hits, where a failure also carries an error code and message.
 */
package com.alibaba.android.agua.export.base.adapter.stat;

import java.util.List;
import java.util.Map;

/**
 * Statistics sink agua reports its monitor points to.
 */
public interface IUtStat {
    /**
     * Declares the dimension and measure names that a monitor point's stat events carry.
     */
    void register(String module, String monitorPoint, List<String> createDimensionList, List<String> createMeasureSet);

    void commitStatEvent(String module, String monitorPoint, Map<String, String> data, Map<String, Double> value);

    void commitRateSuccess(String module, String monitorPoint);

    void commitRateFail(String module, String monitorPoint, String errorCode, String errorMsg);
}
