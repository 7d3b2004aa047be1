/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). One health sample: a time span and named integer fields (e.g. "steps"). */
package com.hihonor.mcs.fitness.health.data;

import java.util.HashMap;
import java.util.Map;

public class SampleData {
    private final long startTime;
    private final long endTime;
    private final Map<String, Integer> fields = new HashMap<>();

    public SampleData(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setInteger(String key, int value) {
        fields.put(key, value);
    }

    public int getInteger(String key) {
        Integer value = fields.get(key);
        return value == null ? 0 : value;
    }
}
