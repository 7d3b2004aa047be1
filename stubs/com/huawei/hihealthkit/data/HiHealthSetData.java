/*
 * Stand-in for com.huawei.hihealthkit.data.HiHealthSetData (Huawei HiHealth kit, a vendor health
 * host): a sample made of several named values (a map) over a time range, such as a sleep record.
 */
package com.huawei.hihealthkit.data;

import java.util.HashMap;
import java.util.Map;

public class HiHealthSetData extends HiHealthData {
    private Map map;

    public HiHealthSetData(int type, Map map, long startTime, long endTime) {
        super(type, startTime, endTime);
        this.map = map == null ? new HashMap() : map;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map == null ? new HashMap() : map;
    }

    @Override
    public String toString() {
        return "HiHealthSetData{type=" + getType() + ", map=" + map + ", start=" + getStartTime()
                + ", end=" + getEndTime() + "}";
    }
}
