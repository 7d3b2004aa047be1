/*
 * Keeps the most recent step events up to a capacity, ten by default, and drops the oldest when it
 * is full. get() returns the newest entry and get(int) counts from the oldest. Both return the
 * result of StepSensorEvent.copy rather than the stored object.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class StepEventCollection {

    private int capacity;

    private List<StepSensorEvent> events;

    public StepEventCollection(int capacity){
        this.capacity = capacity;
        this.events = Collections.synchronizedList(new ArrayList<StepSensorEvent>());
    }

    public StepEventCollection(){
        this(10);
    }

    public synchronized void setMaxSize(int maxSize){
        this.capacity = maxSize;
    }

    public int maxSize(){
        return capacity;
    }

    public synchronized void add(StepSensorEvent stepSensorEvent){
        if (stepSensorEvent == null){
            return;
        }

        // When the list is full, entries are removed from the front until the size falls below
        // capacity, then the new event is appended. For example, capacity 3 holding [a,b,c] plus d
        // gives [b,c,d]. After setMaxSize lowers the capacity, the next add trims the list:
        // [a,b,c,d,e] with capacity 2 plus x gives [e,x].
        if (size() < capacity){
            events.add(stepSensorEvent);
        }else if (size() >= capacity){
            if (!events.isEmpty()){
                while (size() >= capacity && !events.isEmpty()){
                    events.remove(0);
                }
                events.add(stepSensorEvent);
            }
        }
    }

    public synchronized void clear(){
        if (events.isEmpty()){
            return;
        }
        events.remove(0);
        events.clear();
    }

    /**
     * 返回当前集合中最新的一个事件
     */
    public synchronized StepSensorEvent get(){
        if (this.events.isEmpty()){
            return null;
        }
        return events.get(events.size() -1).copy();
    }

    /**
     * position counts from the oldest event. A position at or past size gives null, while a
     * negative one reaches List.get and throws.
     */
    public StepSensorEvent get(int position){
        if (position >= size()){
            return null;
        }
        return events.get(position).copy();
    }

    public int size(){
        return events.size();
    }

    public synchronized String print(){
        return JSON.toJSONString(events);
    }
}
