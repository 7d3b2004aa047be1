/*
 * Listens to the step-counter sensor and turns its readings into step updates for PedometerAgent,
 * each followed by a sensorChanged trigger notification. The single shared instance comes from
 * get(). onCreate loads the sensor delay from ConfigCenter and, when the device supports the
 * sensor, registers a listener. The listener drops invalid readings and throttles small or
 * frequent changes. A reading that passes is handled either directly on the callback thread or by
 * posting flush to the ThreadExecutor, depending on PedometerUtils.enableSensorHandler. The newest
 * event is kept so that flush() can send it again on demand.
 */
package com.alibaba.health.pedometer.core.trigger;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.datasource.PedometerAgent;
import com.alibaba.health.pedometer.core.datasource.sensor.SystemSensorManagerAgent;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-pedometerCore")
public class SensorTriggerPoint extends TriggerPoint {
    public static final String POINT_NAME = "sensorChanged";
    private SensorEventListener listener;
    /**
     * Set before the throttle check, so flush() resends the newest reading even when that reading
     * was itself suppressed.
     */
    private SensorEvent lastEvent;
    /**
     * Count and timestamp of the last forwarded reading; lastValue is null until one is forwarded,
     * so the first reading always passes the throttle.
     */
    private Float lastValue = null;
    private long lastTimestamp = 0;
    /**
     * Sampling delay in microseconds given to registerListener; the default of 5,000,000 is five
     * seconds.
     */
    private int delayMicros = 5000000;


    private static float timeGapMillis(long timestamp1, long timestamp2) {
        // Sensor timestamps are in nanoseconds, so scaling by 0.000001 gives milliseconds: a gap
        // of 2,000,000,000 ns becomes 2000.
        return Math.abs(timestamp1 - timestamp2)*0.000001F;
    }

    private void loadConfig() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter != null) {
            String delaySeconds = configCenter.getConfig("step_sensor_delay","");
            if (!TextUtils.isEmpty(delaySeconds)) {
                try {
                    // The config value holds whole seconds: "10" becomes 10,000,000 microseconds;
                    // an unparsable value is logged and the current delay kept.
                    delayMicros = 1000000 * Integer.valueOf(delaySeconds);
                } catch (NumberFormatException e) {
                    HealthLogger.e("SensorTriggerPoint","invalid step_sensor_delay",e);
                }
            }
        }
    }

    public static SensorTriggerPoint get() {
        // The holder class creates the instance on first access, and Java class initialization
        // makes that creation thread-safe.
        return SingletonHandler.instance;
    }

    public void flush() {
        // Resends the stored event; it does nothing if no step-counter event has arrived yet.
        flush(lastEvent);
    }

    /**
     * The config value is in minutes: "3" gives 180,000 ms. A value that is not all digits or does
     * not parse as an int falls back to 3 minutes.
     */
    public int getIntervalSyncTime() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return 60000 * 3;
        }
        String gapStr = configCenter.getConfig("step_sensor_max_gap","3");
        if (!TextUtils.isDigitsOnly(gapStr)) {
            return 60000 * 3;
        }
        try {
            return Integer.valueOf(gapStr) * 60000;
        } catch (NumberFormatException e) {
            return 60000 * 3;
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        loadConfig();
        // Without sensor support no listener is created, so onDestroy later finds listener null
        // and returns.
        if (!SystemSensorManagerAgent.getInstance().isSupport(context)) {
            return;
        }
        register();
    }

    @Override
    public void onDestroy() {
        if (listener == null) {
            return;
        }
        SystemSensorManagerAgent.getInstance().unregisterListener(listener);
    }

    public void register() {
        // a negative delay disables the sensor trigger
        if (delayMicros < 0) {
            HealthLogger.d("SensorTriggerPoint","disable SensorTriggerPoint");
            return;
        }
        // Both values are read once and captured by the listener, so later changes take effect
        // only when register runs again.
        final boolean enableSenorHandler = PedometerUtils.enableSensorHandler();
        final ThreadExecutor threadExecutor = HealthProxy.get(ThreadExecutor.class);
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent event) {
                if (event == null) {
                    return;
                }
                try {
                    Sensor sensor = event.sensor;
                    if (sensor == null) {
                        return;
                    }
                    float[] values = event.values;
                    // Readings with no values, a negative count or a timestamp below -1 are
                    // dropped as invalid.
                    if (values.length == 0) {
                        return;
                    }
                    if (values[0] < 0) {
                        return;
                    }
                    if (event.timestamp < -1) {
                        return;
                    }
                    if (sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
                        return;
                    }
                    lastEvent = event;
                    // A reading is skipped when the count moved by fewer than 30 steps and less
                    // than getIntervalSyncTime milliseconds have passed. With lastValue 1000 and
                    // the 3-minute default, 1020 one minute later is skipped, but 1030, or any
                    // reading after three minutes, is forwarded.
                    if (lastValue != null && Math.abs(event.values[0] - lastValue) < 30F && timeGapMillis(event.timestamp,lastTimestamp) < getIntervalSyncTime()) {
                        return;
                    }
                    if (threadExecutor == null) {
                        return;
                    }
                    HealthLogger.d("SensorTriggerPoint","time Gap:" + timeGapMillis(event.timestamp,lastTimestamp) + ",cur event:" + event.values[0] +",timestamp" + event.timestamp);
                    // The baseline is updated before the plausibility check below, so even an
                    // implausible count resets the throttle.
                    lastValue = event.values[0];
                    lastTimestamp = event.timestamp;
                    // Counts above 20,000,000 are treated as implausible and are not forwarded.
                    if (lastValue > 20000000) {
                        //在此记录一个上报日志
                        HealthLogger.d("SensorTriggerPoint","onSensorChanged probably not a real value: " + lastValue);
                        return;
                    }
                    // With the sensor handler enabled, the update runs inline on the sensor
                    // callback thread; otherwise the same work is posted to the executor through
                    // flush.
                    if (enableSenorHandler) {
                        PedometerAgent.getInstance().onStepEventChanged(StepSensorEvent.convert(event));
                        //打印关键日志
                        HealthLogger.d("SensorTriggerPoint","receive step:" + lastValue);
                        notifyEventChanged();
                        return;
                    }
                    threadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            flush(event);
                        }
                    });
                }catch (Throwable e) {
                    // After any failure in the callback, the listener is unregistered, and the
                    // point gets no more readings until register is called again.
                    HealthLogger.e("SensorTriggerPoint","sensor point error",e);
                    if (listener != null) {
                        //处理不当，就取消监听吧
                        SystemSensorManagerAgent.getInstance().unregisterListener(listener);
                    }

                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SystemSensorManagerAgent.getInstance().registerListener(listener,delayMicros);
    }

    public void unregister() {
        SystemSensorManagerAgent.getInstance().unregisterListener(listener);
    }

    public void flush(SensorEvent event) {
        if (event == null) {
            return;
        }
        // Converts the event, hands it to PedometerAgent and then notifies TriggerPointAgent under
        // this point's name, the same sequence the inline branch runs.
        PedometerAgent.getInstance().onStepEventChanged(StepSensorEvent.convert(event));
        //打印关键日志
        HealthLogger.d("SensorTriggerPoint","receive step:" + event);
        notifyEventChanged();
    }

    @Override
    public String getPointSource() {
        return POINT_NAME;
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
            ExportJarName = "unknown",
            Level = "product",
            Product = ":android-phone-wallet-pedometerCore")
    private static class SingletonHandler {
        private final static SensorTriggerPoint instance = new SensorTriggerPoint();
    }
}
