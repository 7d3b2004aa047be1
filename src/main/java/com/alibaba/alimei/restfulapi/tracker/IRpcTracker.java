/*
 * Declares the callbacks a statistics backend implements: registering monitor points, committing
 * results or measure sets, timing durations per module and point, and counting traffic per type
 * and url.
 */
package com.alibaba.alimei.restfulapi.tracker;

import java.util.List;
import java.util.Map;

/**
 * Receives statistics of service calls: success/failure rates, durations, traffic.
 */
public interface IRpcTracker {

    void registerMonitorPointDynamic(String moduleName, String monitorPoint);

    void registerMonitorPointDynamic(String moduleName, String monitorPoint, List<String> dimensionNames, List<String> measures);

    void commit(String moduleName, String monitorPoint, Map<String, String> dimensionSet, Map<String, Double> measureSet);

    void commitSuccess(String moduleName, String monitorPoint, String arg);

    void commitFail(String moduleName, String monitorPoint, String errorCode, String errorMessage, String arg);

    /**
     * Takes the same moduleName and monitorPoint pair as endTrackDuration and removeTrackDuration;
     * that shared pair is the only thing in these signatures that ties a start to its end or
     * removal.
     */
    void startTrackDuration(String moduleName, String monitorPoint);

    void endTrackDuration(String moduleName, String monitorPoint);

    void removeTrackDuration(String moduleName, String monitorPoint);

    void startTraffic(String type, String url);

    void endTraffic(String type, String url);

    void reportTraffic(String type, String url, long num, long len, int eventType);
}
