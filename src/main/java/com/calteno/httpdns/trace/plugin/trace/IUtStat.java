/*
 * Statistics sink contract: register declares a monitor point's dimension and measure names per
 * module, commitStatEvent supplies their values, and the rate methods record success, or failure
 * with an error code and message.
 */
package com.calteno.httpdns.trace.plugin.trace;

import java.util.List;
import java.util.Map;

public interface IUtStat {

    void commitRateFail(String module, String moduleName, String errCode, String errMsg);

    void commitRateSuccess(String module, String moduleName);

    void commitStatEvent(String module, String moduleName,
                         Map<String, String> dimsMap,
                         Map<String, Double> metricsMap);

    void register(String module, String moduleName,
                  List<String> dimension,
                  List<String> measure);
}
