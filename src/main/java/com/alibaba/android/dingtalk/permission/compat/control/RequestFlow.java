/*
 * Stores one kind of permission request, its request code plus permission array, together with the
 * elapsed-realtime moments at which it was allowed to go through. RequestFlowControl creates these
 * objects, appends timestamps through recordTimestamp and prunes the list while checking
 * frequency.
 */
package com.alibaba.android.dingtalk.permission.compat.control;

import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class RequestFlow {
    private static transient IpChange $ipChange;
    final int requestCode;
    final String[] permissions;
    /**
     * Milliseconds from SystemClock.elapsedRealtime, appended in call order, so the last element
     * is always the newest.
     */
    final List<Long> timestamps;

    RequestFlow(int requestCode, String[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        timestamps = new ArrayList<>();
    }

    void recordTimestamp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8229")) {
            ipChange.ipc$dispatch("8229", new Object[]{this});
            return;
        }
        timestamps.add(SystemClock.elapsedRealtime());
    }
}
