package com.alibaba.health.pedometer.core.datasource.sensor.model;

import android.hardware.SensorEvent;
import android.os.SystemClock;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One reading of the step-counter sensor: the running total since boot (count), when the sensor
 * took it (timeInMillis, wall clock) and when the app received it (receiveTimeMillis). Stored as
 * JSON inside StepInfoRecord, so it keeps a no-argument constructor and public fields.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepSensorEvent {
    public int count;
    public long timeInMillis;
    public long receiveTimeMillis;

    public StepSensorEvent() {
    }

    public StepSensorEvent(int count, long timeInMillis, long receiveTimeMillis) {
        this.count = count;
        this.timeInMillis = timeInMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }

    /** Reads values[0] as the total; the event time (nanoseconds since boot) becomes wall time. */
    public static StepSensorEvent convert(SensorEvent event) {
        long now = System.currentTimeMillis();
        long eventMillis = now - (SystemClock.elapsedRealtimeNanos() - event.timestamp) / 1000000L;
        return new StepSensorEvent((int) event.values[0], eventMillis, now);
    }

    public StepSensorEvent copy() {
        return new StepSensorEvent(count, timeInMillis, receiveTimeMillis);
    }

    /** Fields as a map for user-trace events. */
    public Map<String, Object> transfer() {
        Map<String, Object> map = new HashMap<>(3);
        map.put("count", count);
        map.put("timeInMillis", timeInMillis);
        map.put("receiveTimeMillis", receiveTimeMillis);
        return map;
    }

    public String print() {
        return "StepSensorEvent{count=" + count + ", timeInMillis=" + timeInMillis
                + ", receiveTimeMillis=" + receiveTimeMillis + "}";
    }

    @Override
    public String toString() {
        return print();
    }
}
