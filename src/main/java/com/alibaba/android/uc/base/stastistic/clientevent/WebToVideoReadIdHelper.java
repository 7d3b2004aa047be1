/*
 * Holds a map from an id to a read id behind this instance's lock: add stores or replaces an
 * entry, getReadId returns the stored read id or null when the id is absent, and remove drops an
 * entry.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class WebToVideoReadIdHelper {
    private static transient IpChange $ipChange;
    /**
     * A HashMap, so null ids and null read ids are accepted; every access goes through the
     * synchronized methods below.
     */
    private Map<String, String> readIds = new HashMap<>();

    WebToVideoReadIdHelper() {}

    synchronized public void add(String id, String readId) {
        if (AndroidInstantRuntime.support($ipChange, "35426")) {
            $ipChange.ipc$dispatch("35426", new Object[]{this, id, readId});
            return;
        }

        // A second add for the same id overwrites the earlier read id.
        readIds.put(id, readId);
    }

    synchronized public String getReadId(String id) {
        if (AndroidInstantRuntime.support($ipChange, "35436")) {
            return (String)$ipChange.ipc$dispatch("35436", new Object[]{this, id});
        }

        return readIds.get(id);
    }

    synchronized public void remove(String id) {
        if (AndroidInstantRuntime.support($ipChange, "35445")) {
            $ipChange.ipc$dispatch("35445", new Object[]{this, id});
            return;
        }

        readIds.remove(id);
    }
}
