/*
 * Collects trigger points, passes lifecycle calls on to them and forwards their change
 * notifications to one OnTriggerListener. notifyEventChanged drops empty or disabled sources,
 * rate-limits sensorChanged within a day, records the time and runs dispatchTrigger on the
 * ThreadExecutor. dispatchTrigger wraps the listener call in PedometerDataDetector preNotify and
 * postNotify, and drops the trigger while no listener is set, so setListener must be called before
 * notifications reach anyone. Because this class overrides notifyEventChanged(String), points
 * calling the base method end up here.
 */
package com.alibaba.health.pedometer.core.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.detector.PedometerDataDetector;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.ThrowableHandler;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-pedometerCore")
public class TriggerPointAgent extends TriggerPoint {
    /**
     * volatile, so a time written on one thread is seen by getTimeStamp and by later checks on
     * other threads.
     */
    private volatile long lastTriggerTime;
    /**
     * Minimum spacing in milliseconds between sensorChanged dispatches on the same day; sources
     * with other names are not rate-limited.
     */
    private long triggerIntervalMs = 50L;
    private TriggerPoint.OnTriggerListener triggerListener;
    private List<TriggerPoint> triggerPoints = new ArrayList<>();
    /**
     * Raw config string matched with contains, so any source whose name appears in it is disabled:
     * a value of "sensorChanged" blocks the sensor point.
     */
    private String disabledPoints;
    private String pointSource;

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
            ExportJarName = "unknown",
            Level = "product",
            Product = ":android-phone-wallet-pedometerCore")
    private static class SingletonHandler {
        private static final TriggerPointAgent instance = new TriggerPointAgent();
    }

    private TriggerPointAgent() {
        final ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter != null) {
            disabledPoints = configCenter.getConfig("step_disable_trigger","");
        }
        loadTriggerInterval();
    }

    private void loadTriggerInterval() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return;
        }
        // The value is in milliseconds; without a ConfigCenter the 50 ms default stays.
        triggerIntervalMs = Long.valueOf(configCenter.getConfig("step_trigger_interval","50"));
    }

    private void dispatchTrigger(String source) {
        //记录一条用户操作
        UserTraceManager.traceBegin(source);
        // preNotify is always followed by postNotify, on the early return as well as after the
        // listener call.
        PedometerDataDetector.getInstance().preNotify();
        if(!isInitialized()) {
            PedometerDataDetector.getInstance().postNotify();
            HealthLogger.d("TriggerPointAgent","notifyEventChanged..not initialized");
            return;
        }
        // The source is stored before the listener runs, so the listener can read it back through
        // getPointSource.
        setPointSource(source);
        triggerListener.onTrigger(source);
        PedometerDataDetector.getInstance().postNotify();
    }

    private boolean isInitialized() {
        return triggerListener != null;
    }

    public static TriggerPointAgent getInstance() {
        return  TriggerPointAgent.SingletonHandler.instance;
    }

    public synchronized void addTriggerPoint(TriggerPoint point) {
        // Duplicates are found with contains, which uses equals, so the same point added twice is
        // kept once.
        if (triggerPoints.contains(point)) {
            return;
        }
        triggerPoints.add(point);
    }

    public String getPointSource() {
        return pointSource;
    }

    public long getTimeStamp() {
        return lastTriggerTime;
    }

    public void notifyEventChanged(final String source) {
        try {
            HealthLogger.d("TriggerPointAgent","notifyEventChanged..." + source);
            if (TextUtils.isEmpty(source)) {
                HealthLogger.d("TriggerPointAgent","notifyEventChanged..source is null");
                return;
            }
            if (!TextUtils.isEmpty(disabledPoints) && disabledPoints.contains(source)) {
                HealthLogger.d("TriggerPointAgent","notifyEventChanged..disabled:" + source);
                return;
            }
            /**
             * 检查触发类型
             */
            final long nowTimestamp = System.currentTimeMillis();
            // With the 50 ms default, a sensorChanged notification 20 ms after the last trigger is
            // blocked, unless the two times fall on different days.
            if (nowTimestamp - lastTriggerTime < triggerIntervalMs && SensorTriggerPoint.POINT_NAME.equals(source)) {
                if (TimeHelper.isSameDay(lastTriggerTime,nowTimestamp)) {
                    //同一天的情况下，才做抑制，否则进行跨天统计
                    HealthLogger.d("TriggerPointAgent","notifyEventChanged"+"  < blocked...");
                    return;
                }
            }
            // The time is recorded before dispatch, even when no executor is available, so it
            // starts the interval for the next sensor notification.
            lastTriggerTime = nowTimestamp;

            ThreadExecutor threadExecutor = HealthProxy.get(ThreadExecutor.class);
            if (threadExecutor == null) {
                return;
            }
            threadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchTrigger(source);
                }
            });
        } catch (Throwable tr) {
            HealthLogger.d("TriggerPointAgent","notifyEventChanged..." + "error:" + tr);
            // When ThrowableHandler.handle returns true, no pedometer_error event is sent.
            if (ThrowableHandler.handle(tr,"notifyEventChanged")) {
                return;
            }
            Map<String,Object> args = new HashMap<>();
            args.put("notifyEventChanged",tr.toString());
            args.put("source",source);
            UserTraceManager.onEvent("pedometer_error",args,0);
        }
    }

    @Override
    public void onCreate(Context context) {
        if (triggerPoints == null || triggerPoints.isEmpty()) {
            return;
        }
        for (TriggerPoint triggerPoint : triggerPoints) {
            try {
                triggerPoint.onCreate(context);
            }catch (Throwable throwable) {
                //进行单独捕获，避免onCreate出错后影响其他trigger
                HealthLogger.e("TriggerPointAgent","onCreate:",throwable);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (triggerPoints == null || triggerPoints.isEmpty()) {
            return;
        }
        for (TriggerPoint triggerPoint : triggerPoints) {
            // Unlike onCreate, a throwing onDestroy here stops the loop and skips the clear below.
            triggerPoint.onDestroy();
        }
        // After clearing, a later onCreate reaches no points until they are added again.
        triggerPoints.clear();
    }

    @Override
    public void setListener(TriggerPoint.OnTriggerListener listener) {
        this.triggerListener = listener;
    }

    public void setPointSource(String source) {
        pointSource = source;
    }

    public void updateTimeStamp() {
        // Moves the rate-limit window forward without dispatching, so a sensorChanged notification
        // arriving within triggerIntervalMs on the same day is blocked.
        lastTriggerTime = System.currentTimeMillis();
    }
}
