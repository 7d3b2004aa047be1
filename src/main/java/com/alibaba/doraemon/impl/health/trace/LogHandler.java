package com.alibaba.doraemon.impl.health.trace;

/**
 * Writes one aggregated health value to the trace log: the module, its monitor point, the
 * optional argument name, the average value and how many samples it averages.
 */
public interface LogHandler {
    void saveToTrace(String module, String monitorPoint, String arg, String value, int count);
}
