/*
 * Holds one step reading: a timestamp, a step value and a serviceTime, either copied from an
 * Android SensorEvent or passed in directly. The four constructors cover event-based and plain
 * construction, with or without serviceTime. The event-based constructors copy timestamp and
 * values[0] once, so later setSensorEvent calls do not refresh steps or timestamp. calSteps,
 * source and type are filled only through setters. Each accessor passes through the $ipChange
 * check before touching its field.
 */
package com.alibaba.android.qgsport.step.bean;

import android.hardware.SensorEvent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SensorEventWrapper {
    private static transient IpChange $ipChange;
    /**
     * Kept apart from steps; it starts at 0, only setCalSteps changes it, and toString leaves it
     * out.
     */
    private float calSteps;
    public SensorEvent sensorEvent;
    public long serviceTime;
    /**
     * Null until setSource is called; toString prints it unquoted, so a null source shows as
     * source=null.
     */
    private String source;
    public float steps;
    public long timestamp;
    public int type;

    /**
     * With a non-null event, timestamp takes the event's own timestamp and steps its first value.
     * With null, timestamp, steps and serviceTime all stay 0.
     */
    public SensorEventWrapper(SensorEvent sensorEvent) {
        this.sensorEvent = sensorEvent;
        if (sensorEvent != null) {
            this.timestamp = sensorEvent.timestamp;
            this.steps = sensorEvent.values[0];
        }
    }

    public float getCalSteps() {
        if (AndroidInstantRuntime.support($ipChange, "31463")) {
            return ((Float) $ipChange.ipc$dispatch("31463", new Object[]{this})).floatValue();
        }
        return this.calSteps;
    }

    public SensorEvent getSensorEvent() {
        if (AndroidInstantRuntime.support($ipChange, "31477")) {
            return (SensorEvent) $ipChange.ipc$dispatch("31477", new Object[]{this});
        }
        return this.sensorEvent;
    }

    public long getServiceTime() {
        if (AndroidInstantRuntime.support($ipChange, "31542")) {
            return ((Long) $ipChange.ipc$dispatch("31542", new Object[]{this})).longValue();
        }
        return this.serviceTime;
    }

    public String getSource() {
        if (AndroidInstantRuntime.support($ipChange, "31596")) {
            return (String) $ipChange.ipc$dispatch("31596", new Object[]{this});
        }
        return this.source;
    }

    public float getSteps() {
        if (AndroidInstantRuntime.support($ipChange, "31607")) {
            return ((Float) $ipChange.ipc$dispatch("31607", new Object[]{this})).floatValue();
        }
        return this.steps;
    }

    public long getTimestamp() {
        if (AndroidInstantRuntime.support($ipChange, "31615")) {
            return ((Long) $ipChange.ipc$dispatch("31615", new Object[]{this})).longValue();
        }
        return this.timestamp;
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "31622")) {
            return ((Integer) $ipChange.ipc$dispatch("31622", new Object[]{this})).intValue();
        }
        return this.type;
    }

    public void setCalSteps(float calSteps) {
        if (AndroidInstantRuntime.support($ipChange, "31638")) {
            $ipChange.ipc$dispatch("31638", new Object[]{this, Float.valueOf(calSteps)});
            return;
        }
        this.calSteps = calSteps;
    }

    /**
     * Replaces only the reference; steps and timestamp keep the values copied earlier, so they can
     * differ from the new event.
     */
    public void setSensorEvent(SensorEvent sensorEvent) {
        if (AndroidInstantRuntime.support($ipChange, "31660")) {
            $ipChange.ipc$dispatch("31660", new Object[]{this, sensorEvent});
            return;
        }
        this.sensorEvent = sensorEvent;
    }

    public void setServiceTime(long serviceTime) {
        if (AndroidInstantRuntime.support($ipChange, "31667")) {
            $ipChange.ipc$dispatch("31667", new Object[]{this, Long.valueOf(serviceTime)});
            return;
        }
        this.serviceTime = serviceTime;
    }

    public void setSource(String source) {
        if (AndroidInstantRuntime.support($ipChange, "31686")) {
            $ipChange.ipc$dispatch("31686", new Object[]{this, source});
            return;
        }
        this.source = source;
    }

    /**
     * Overwrites the value copied from values[0] without touching sensorEvent, after which the two
     * may disagree.
     */
    public void setSteps(float steps) {
        if (AndroidInstantRuntime.support($ipChange, "31695")) {
            $ipChange.ipc$dispatch("31695", new Object[]{this, Float.valueOf(steps)});
            return;
        }
        this.steps = steps;
    }

    public void setTimestamp(long timestamp) {
        if (AndroidInstantRuntime.support($ipChange, "31700")) {
            $ipChange.ipc$dispatch("31700", new Object[]{this, Long.valueOf(timestamp)});
            return;
        }
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        if (AndroidInstantRuntime.support($ipChange, "31705")) {
            $ipChange.ipc$dispatch("31705", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        this.type = type;
    }

    /**
     * Prints timestamp, steps, serviceTime and source; calSteps, type and the event itself are
     * omitted.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "31714")) {
            return (String) $ipChange.ipc$dispatch("31714", new Object[]{this});
        }
        return "SensorEventWrapper{timestamp=" + this.timestamp + ", steps=" + this.steps + ", serviceTime=" + this.serviceTime + ", source=" + this.source + '}';
    }

    /**
     * For readings with no SensorEvent; sensorEvent stays null, so getSensorEvent returns null.
     */
    public SensorEventWrapper(long timestamp, float steps, long serviceTime) {
        this.timestamp = timestamp;
        this.steps = steps;
        this.serviceTime = serviceTime;
    }

    /**
     * Leaves timestamp at 0 and sensorEvent null. For example, new SensorEventWrapper(120f, t)
     * reports getTimestamp() == 0 and getSteps() == 120.
     */
    public SensorEventWrapper(float steps, long serviceTime) {
        this.steps = steps;
        this.serviceTime = serviceTime;
    }

    /**
     * Copies from the event like the one-argument event constructor and also records serviceTime;
     * with a null event only serviceTime is set.
     */
    public SensorEventWrapper(SensorEvent sensorEvent, long serviceTime) {
        this.sensorEvent = sensorEvent;
        this.serviceTime = serviceTime;
        if (sensorEvent != null) {
            this.timestamp = sensorEvent.timestamp;
            this.steps = sensorEvent.values[0];
        }
    }
}
