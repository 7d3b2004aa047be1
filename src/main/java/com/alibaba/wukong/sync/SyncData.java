package com.alibaba.wukong.sync;

/**
 * One synced item: its object type (which model it is) and the decoded model.
 */
public class SyncData {

    public final int type;
    public final Object model;

    public SyncData(int type, Object model) {
        this.type = type;
        this.model = model;
    }

    @Override
    public String toString() {
        return "SyncData{type=" + type + ", model=" + model + "}";
    }
}
