/*
 * Collects staged event data for one trace. append() stores each event's arguments as a JSON
 * object under its event id, start() records the start time, and stop() adds the step record, last
 * boot time and elapsed time. The thread name is captured at construction so that UserTraceManager
 * accepts stages only from that thread.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.pedometer.core.datasource.sensor.core.SensorPedometer;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class UserTrace {
    private String currentThreadName;
    private String traceName;
    private Map<String, Object> stageInfo;
    private long startTime;

    public UserTrace(String traceName){
        currentThreadName = Thread.currentThread().getName();

        this.traceName = traceName;
        stageInfo = new HashMap<>();
    }

    public void append(String eventId, Map<String, Object> args){
        JSONObject item = new JSONObject(args);
        // A repeated eventId replaces the earlier entry.
        stageInfo.put(eventId, item);
    }

    public String getCurrentThreadName(){
        return currentThreadName;
    }

    public Map<String, Object> getStageInfo() {
        return stageInfo;
    }

    public void start(){
        startTime = System.currentTimeMillis();
    }

    public void stop(){
        // A trace with no stages stays empty, so callers can skip reporting it.
        if(stageInfo.isEmpty()){
            return;
        }

        stageInfo.put("step_record", SensorPedometer.getDailyStepInfoRecord());
        stageInfo.put("shutdown_time", DeviceUtils.getLastBootTime());
        stageInfo.put("elapsedTime", System.currentTimeMillis() - startTime);
    }
}
