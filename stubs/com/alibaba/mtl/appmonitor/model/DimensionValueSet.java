// Stand-in for com.alibaba.mtl.appmonitor.model.DimensionValueSet of the AppMonitor analytics SDK:
// dimension values (name to value) of one committed record.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private Map<String, String> map = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet create(int capacity) {
        return new DimensionValueSet();
    }

    public static DimensionValueSet fromStringMap(Map<String, String> values) {
        DimensionValueSet set = new DimensionValueSet();
        if (values != null) {
            set.map.putAll(values);
        }
        return set;
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) {
            map.put(name, value == null ? "null" : value);
        }
        return this;
    }

    public DimensionValueSet addValues(DimensionValueSet other) {
        if (other != null) {
            map.putAll(other.map);
        }
        return this;
    }

    public boolean containValue(String name) {
        return map.containsKey(name);
    }

    public String getValue(String name) {
        return map.get(name);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map == null ? new LinkedHashMap<String, String>() : map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionValueSet && map.equals(((DimensionValueSet) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
