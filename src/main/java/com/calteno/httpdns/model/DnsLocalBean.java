/*
 * Pairs a host with a usage count that can be raised, sorted and written out as JSON. compareTo
 * ranks by count alone, highest first, so sorting a list of these puts the most counted hosts at
 * the front. Every method first defers to the $ipChange hook when AndroidInstantRuntime.support
 * accepts its key.
 */
package com.calteno.httpdns.model;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.utils.IJsonTransfer;

import org.json.JSONObject;

public class DnsLocalBean implements Comparable<DnsLocalBean>, IJsonTransfer {
    private static transient IpChange $ipChange;
    private String host;
    private int count;

    public DnsLocalBean(String host, int count) {
        this.host = host;
        this.count = count;
    }

    public void addCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8572")) {
            change.ipc$dispatch("8572", new Object[]{this});
            return;
        }
        count++;
    }

    public int getCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8752")) {
            return (Integer) change.ipc$dispatch("8752", new Object[]{this});
        }
        return count;
    }

    public String getHost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8874")) {
            return (String) change.ipc$dispatch("8874", new Object[]{this});
        }
        return host;
    }

    public void setHost(String host) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8992")) {
            change.ipc$dispatch("8992", new Object[]{this, host});
            return;
        }
        this.host = host;
    }

    @Nullable
    @Override
    public JSONObject toJsonObject() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9059")) {
            return (JSONObject) change.ipc$dispatch("9059", new Object[]{this});
        }
        // Starts as null. On an exception the partly built object is still returned, holding only
        // the keys written before the failure. With org.json, putting a null host removes that
        // key, so the output then carries only "count".
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("host", host);
            object.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int compareTo(DnsLocalBean o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8587")) {
            return (Integer) change.ipc$dispatch("8587", new Object[]{this, o});
        }
        // Orders by count only, descending. Counts 5 against 3 give -1, so the 5 sorts first.
        // Equal counts give 0 even when the hosts differ.
        if (count == o.getCount()) {
            return 0;
        }
        if (count > o.getCount()) {
            return -1;
        } else {
            return 1;
        }
    }
}
