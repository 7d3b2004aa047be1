/*
 * Every reporting method names a metric by its MonitorPriority, module name and monitor point. The
 * statistics calls come as start, end and remove triples, and the sub variants add an arg that
 * tells apart several runs of the same point. registerMonitorPointDynamic declares a point's
 * dimension and measure names, and it is the only call that takes no priority.
 */
package com.alibaba.alimei.framework.perf;

import java.util.List;
import java.util.Map;

/**
 * Receives the SDK's performance points through PerfWriter: timed statistics, rates, counts and
 * committed dimension/measure values.
 */
public interface IPerfLogger {

    void commit(MonitorPriority priority, String moduleName, String monitorPoint, Map<String, String> dimensionSet, Map<String, Double> measureSet);

    void commitCountEvent(MonitorPriority priority, String moduleName, String monitorPoint, String arg, double offset);

    void commitRateFail(MonitorPriority priority, String moduleName, String monitorPoint, String errorCode, String errorMsg, String arg);

    void commitRateSuccess(MonitorPriority priority, String moduleName, String monitorPoint, String arg);

    void startStatistics(MonitorPriority priority, String moduleName, String monitorPoint);

    void endStatistics(MonitorPriority priority, String moduleName, String monitorPoint);

    void removeStatistics(MonitorPriority priority, String moduleName, String monitorPoint);

    void startSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg);

    void endSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg);

    void removeSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg);

    /**
     * The varargs form registers exactly one dimension name; the list form below takes any number
     * of dimension names.
     */
    void registerMonitorPointDynamic(String moduleName, String monitorPoint, String dimensionName, String... measures);

    void registerMonitorPointDynamic(String moduleName, String monitorPoint, List<String> dimensionNames, List<String> measures);
}
