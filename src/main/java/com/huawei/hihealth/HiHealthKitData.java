package com.huawei.hihealth;

import java.util.HashMap;
import java.util.Map;

/**
 * One health sample as it travels between the kit and the Huawei Health service: type, time range,
 * a single value for point samples and a map of named values for set samples. Device information
 * and chunk bookkeeping ("size", "detail_data") ride in the same map.
 */
public class HiHealthKitData {
    private int type;
    private long startTime;
    private long endTime;
    private Object value;
    private Map map = new HashMap();

    public HiHealthKitData() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value as an int; a missing or non-numeric value reads as 0.
     */
    public int getIntValue() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The value as a double; a missing or non-numeric value reads as 0.
     */
    public double getDoubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public Map getMap() {
        return map;
    }

    /**
     * A null map is stored as an empty one, so the accessors below never meet null.
     */
    public void setMap(Map map) {
        this.map = map == null ? new HashMap() : map;
    }

    public void putString(String key, String text) {
        map.put(key, text);
    }

    /**
     * The entry as text, or null when absent.
     */
    public String getString(String key) {
        Object entry = map.get(key);
        return entry == null ? null : String.valueOf(entry);
    }

    /**
     * The entry as a long: numbers are converted, numeric text is parsed, anything else reads as 0.
     */
    public long getLong(String key) {
        Object entry = map.get(key);
        if (entry instanceof Number) {
            return ((Number) entry).longValue();
        }
        if (entry instanceof String) {
            try {
                return Long.parseLong(((String) entry).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }
}
