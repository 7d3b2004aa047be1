package com.alibaba.doraemon.impl.statistics.aggregate;

/**
 * A statistics event of one module: its names and the time it started (set when created).
 */
public class Event {
    public String mModuleName;
    public String mEventName;
    public long mStart;

    public Event(String moduleName, String eventName) {
        mModuleName = moduleName;
        mEventName = eventName;
        mStart = System.currentTimeMillis();
    }
}
