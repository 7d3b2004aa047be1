/*
 * Routes analytics events and staged traces to the registered UserTraceProxy and also, on every
 * call, to a default implementation. A trace is opened by traceBegin, filled by onEvent calls made
 * on the same thread, and closed by traceEnd, which reports any recorded stages. The
 * step_enable_step_trace configuration decides which events become stages.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.UserTraceProxy;
import com.alibaba.health.pedometer.core.proxy.impl.DefaultUserTraceProxyImpl;
import com.alibaba.health.pedometer.core.trigger.TriggerPointAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class UserTraceManager {

    private static UserTraceProxy proxy;

    private static UserTraceProxy defaultProxy;

    /**
     * Only one trace is open at a time; traceBegin replaces any open one.
     */
    private static UserTrace currentTrace;

    private static UserTraceProxy getProxy(){
        if(proxy == null){
            proxy = HealthProxy.get(UserTraceProxy.class);
        }
        return proxy;
    }

    private static void recordStage(String eventId, Map<String, Object> args){
        UserTrace trace = currentTrace;
        // Threads are compared by name; an event from another thread, or one with no open trace,
        // is only logged.
        if(trace != null && trace.getCurrentThreadName().equals(Thread.currentThread().getName())){
            trace.append(eventId, args);
        }else{
            HealthLogger.d("UserTraceManager", "can only trace in the same thread：" + eventId);
        }
    }

    private static UserTraceProxy getDefaultProxy(){
        if(defaultProxy == null){
            defaultProxy = new DefaultUserTraceProxyImpl();
        }
        return defaultProxy;
    }

    public static void onEvent(String eventCode, String key, Object value) {
        Map<String, Object> map = new ArrayMap<>();

        if (!TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
        UserTraceManager.onEvent(eventCode, map, UserTraceProxy.MEDIUM);
    }

    public static void traceBegin(String traceName){
        currentTrace = new UserTrace(traceName);
        currentTrace.start();
    }

    /**
     * Must follow traceBegin, since with no open trace the first line throws NullPointerException;
     * the trace is cleared at the end.
     */
    public static void traceEnd(){
        currentTrace.stop();
        UserTraceProxy p = getProxy();
        if(p != null && !currentTrace.getStageInfo().isEmpty()){
            p.onTrace(currentTrace.getStageInfo());
        }

        if(!currentTrace.getStageInfo().isEmpty()) {
            getDefaultProxy().onTrace(currentTrace.getStageInfo());
        }
        currentTrace = null;
    }

    public static void onEvent(String eventId, Map<String, Object> arg, int priority) {
        UserTraceProxy p = getProxy();
        if (p != null) {
            p.onEvent(eventId, arg, priority);
        }
        getDefaultProxy().onEvent(eventId, arg, priority);

        ConfigCenter cc = HealthProxy.get(ConfigCenter.class);
        // Without a ConfigCenter no stages are recorded, although the event was already forwarded
        // above.
        if(cc == null){
            return;
        }

        // "false" disables recording and "all" records every event. Any other text is read as a
        // JSON array, and text that fails to parse is logged and records nothing.
        String config = cc.getConfig("step_enable_step_trace", "[\"sensorChanged\",\"step_accuracy_rate\"]");
        if(TextUtils.equals(config, "false")){
            return;
        }else if(TextUtils.equals(config, "all")){
            recordStage(eventId, arg);
            return;
        }

        JSONArray whiteList = null;
        try{
            whiteList = JSON.parseArray(config);
        }catch (Exception e){
            HealthLogger.e("UserTraceManager", "user_trace", e);
        }

        if(whiteList == null){
            return;
        }

        String pointId = TriggerPointAgent.getInstance().getPointSource();
        // Records only when neither the event id nor the current point source is listed. With the
        // default list, "sensorChanged" is skipped, while any other id is recorded unless the
        // point source is listed.
        if(!whiteList.contains(eventId) && !whiteList.contains(pointId)){
            recordStage(eventId, arg);
        }
    }
}
