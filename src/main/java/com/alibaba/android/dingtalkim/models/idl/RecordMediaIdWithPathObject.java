/*
 * Pairs a path string with a RecordMediaIdModel in fields that cannot be reassigned. The
 * constructor sets both once, and getters read them back. Both fields carry @Expose, so Gson
 * includes them when it is limited to exposed fields.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

public class RecordMediaIdWithPathObject {
    private static transient IpChange $ipChange;
    @Expose
    private final String path;
    @Expose
    private final RecordMediaIdModel model;

    /**
     * Both references are stored as given, without null checks, so either getter may return null.
     */
    public RecordMediaIdWithPathObject(String path, RecordMediaIdModel recordMediaIdModel) {
        this.path = path;
        this.model = recordMediaIdModel;
    }

    public RecordMediaIdModel getModel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78469")) {
            Object[] args = new Object[] {this};
            return (RecordMediaIdModel) change.ipc$dispatch("78469", args);
        }
        return model;
    }

    public String getPath() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78470")) {
            Object[] args = new Object[] {this};
            return (String) change.ipc$dispatch("78470", args);
        }
        return path;
    }
}
