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
    /** Sensor time of the reading, nanoseconds since boot (falls back when the phone reboots). */
    public long timestamp;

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
        StepSensorEvent stepEvent = new StepSensorEvent((int) event.values[0], eventMillis, now);
        stepEvent.timestamp = event.timestamp;
        return stepEvent;
    }

    public StepSensorEvent copy() {
        StepSensorEvent event = new StepSensorEvent(count, timeInMillis, receiveTimeMillis);
        event.timestamp = timestamp;
        return event;
    }

    /** Fields as a map for user-trace events. */
    public Map<String, Object> transfer() {
        Map<String, Object> map = new HashMap<>(4);
        map.put("count", count);
        map.put("timeInMillis", timeInMillis);
        map.put("receiveTimeMillis", receiveTimeMillis);
        map.put("timestamp", timestamp);
        return map;
    }

    public String print() {
        return "StepSensorEvent{count=" + count + ", timeInMillis=" + timeInMillis
                + ", receiveTimeMillis=" + receiveTimeMillis + ", timestamp=" + timestamp + "}";
    }

    @Override
    public String toString() {
        return print();
    }
}
