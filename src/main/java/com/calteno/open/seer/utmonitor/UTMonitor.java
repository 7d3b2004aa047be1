/*
 * Reports log database events as structured trace points through the IAssistantTracer service,
 * which is fetched from ServiceManager on each call. Each event builds a map of string tags that
 * always holds the table name and SDK version, plus a map of numeric stats. The overloads without
 * a table fill it with LOG_TAG or OFFLINE_LOG_TAG.
 */
package com.calteno.open.seer.utmonitor;

import com.calteno.open.seer.port.service.IAssistantTracer;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.seer.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * at this moment,  the describe of monitor's values is same as key&value (Map<String,String>,Map<String,Double>)
 */
public class UTMonitor implements IMonitorConst {


    /**
     * Counts of zero or below send nothing; otherwise the count goes into the numeric map under
     * LOG_COUNT, so 7 becomes 7.0.
     */
    public static void monitorDbDiscard(String table, int count) {
        if (count <= 0) {
            return;
        }
        IAssistantTracer assistantTracer = ServiceManager.getService(IAssistantTracer.class);

        Map<String, String> metricData = new HashMap<>(1);
        metricData.put(TABLE, table);
        metricData.put(VERSION, SeerParamsUtils.getSdkVersion());

        Map<String, Double> statData = new HashMap<>(1);
        statData.put(LOG_COUNT, (double) count);

        assistantTracer.trace(POINT_DB_DISCARD, metricData, statData);
    }

    /**
     * Records one operation with ERROR_CODE fixed at DEFAULT_ERROR_CODE ("0") and the operation
     * code and message as strings; no numeric stats are sent, only an empty map.
     */
    public static void monitorDbOperation(String table, int operation, String msg) {
        IAssistantTracer assistantTracer = ServiceManager.getService(IAssistantTracer.class);

        Map<String, String> metricData = new HashMap<>(4);
        metricData.put(TABLE, table);
        metricData.put(VERSION, SeerParamsUtils.getSdkVersion());
        metricData.put(ERROR_CODE, String.valueOf(DEFAULT_ERROR_CODE));
        metricData.put(TYPE, String.valueOf(operation));
        metricData.put(MSG, msg);

        assistantTracer.trace(POINT_DB_OPERATION, metricData, new HashMap<String, Double>(0));
    }

    /**
     * All six values go in the string map, with the count and interval as decimal text, so the
     * numeric map is sent empty; success is passed through as given.
     */
    public static void monitorUploadCombine(String table, int success, int operation, int logPollingInterval, int logCount) {
        IAssistantTracer assistantTracer = ServiceManager.getService(IAssistantTracer.class);

        Map<String, String> metricData = new HashMap<>(5);
        metricData.put(TABLE, table);
        metricData.put(VERSION, SeerParamsUtils.getSdkVersion());
        metricData.put(SUCCESS, String.valueOf(success));
        metricData.put(TYPE, String.valueOf(operation));
        metricData.put(LOG_POLLING_INTERVAL, String.valueOf(logPollingInterval));
        metricData.put(LOG_COUNT, String.valueOf(logCount));

        assistantTracer.trace(POINT_LOG_UPLOAD, metricData, new HashMap<String, Double>(0));
    }

    /**
     * Overloads without a table use LOG_TAG, and the Offline variants use OFFLINE_LOG_TAG, the
     * same strings LoggerTracer uses as log tags.
     */
    public static void monitorDbDiscard(int count) {
        monitorDbDiscard(LOG_TAG, count);
    }

    public static void monitorOfflineDbDiscard(int count) {
        monitorDbDiscard(OFFLINE_LOG_TAG, count);
    }

    public static void monitorDbOperation(int operation, String msg) {
        monitorDbOperation(LOG_TAG, operation, msg);
    }

    public static void monitorOfflineDbOperation(int operation, String msg) {
        monitorDbOperation(OFFLINE_LOG_TAG, operation, msg);
    }

    public static void monitorUploadCombine(int success, int operation, int logPollingInterval, int logCount) {
        monitorUploadCombine(LOG_TAG, success, operation, logPollingInterval, logCount);
    }

    public static void monitorOfflineUploadCombine(int success, int operation, int logPollingInterval, int logCount) {
        monitorUploadCombine(OFFLINE_LOG_TAG, success, operation, logPollingInterval, logCount);
    }
}
