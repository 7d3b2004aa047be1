/*
 * A cached item paired with a start time and an end time, mapped to JSON by field name through
 * JsonField. The no-arg constructor leaves both times at 0 and the item null.
 */
package com.alibaba.android.agua.model.bean.cache;

import com.alibaba.android.eason.JsonField;

public class CacheCandidate {

    @JsonField(name = "startTime") 
    private long startTime;
    @JsonField(name = "endTime") 
    private long endTime;
    @JsonField(name = "item") 
    private CacheItem item;

    public CacheCandidate() {
    }

    public CacheCandidate(CacheItem item, long startTime, long endTime) {
        this.item = item;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public CacheItem getItem() {
        return item;
    }

    public long getStartTime() {
        return startTime;
    }

}
