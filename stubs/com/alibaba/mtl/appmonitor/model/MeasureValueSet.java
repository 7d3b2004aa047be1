// Stand-in for com.alibaba.mtl.appmonitor.model.MeasureValueSet of the AppMonitor analytics SDK:
// measure values (name to value) of one committed record.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private Map<String, MeasureValue> map = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(int capacity) {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, Double> entry : values.entrySet()) {
                Double v = entry.getValue();
                set.setValue(entry.getKey(), v == null ? 0 : v);
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, new MeasureValue(value));
        return this;
    }

    public MeasureValueSet setValue(String name, MeasureValue value) {
        map.put(name, value);
        return this;
    }

    public MeasureValue getValue(String name) {
        return map.get(name);
    }

    public boolean containValue(String name) {
        return map.containsKey(name);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Map<String, MeasureValue> getMap() {
        return map;
    }

    public void setMap(Map<String, MeasureValue> map) {
        this.map = map == null ? new LinkedHashMap<String, MeasureValue>() : map;
    }

    /** Adds the other set's values into this one, value by value. */
    public void merge(MeasureValueSet other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, MeasureValue> entry : other.map.entrySet()) {
            MeasureValue mine = map.get(entry.getKey());
            if (mine == null) {
                MeasureValue copy = new MeasureValue();
                copy.merge(entry.getValue());
                map.put(entry.getKey(), copy);
            } else {
                mine.merge(entry.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
