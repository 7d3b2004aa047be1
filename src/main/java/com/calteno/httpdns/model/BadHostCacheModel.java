/*
 * Tracks the accumulated error count for one host; each method first offers its call to the static
 * $ipChange hook and returns ipc$dispatch's result when AndroidInstantRuntime.support accepts the
 * method's key.
 */
package com.calteno.httpdns.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BadHostCacheModel {
    private static transient IpChange $ipChange;
    private String host;

    //累计错误数量
    private int count;

    /**
     * The count starts at 1, so creating an instance already records one error.
     */
    public BadHostCacheModel(String host) {
        this.host = host;
        count = 1;
    }

    public int getCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8199")) {
            return (Integer) change.ipc$dispatch("8199", new Object[]{this});
        }
        return count;
    }

    public void increaseError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8262")) {
            change.ipc$dispatch("8262", new Object[]{this});
            return;
        }
        count++;
    }
}
