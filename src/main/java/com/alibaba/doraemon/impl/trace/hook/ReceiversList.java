/*
 * Holds a broadcast's receivers and, on each indexed get, sets the broadcast intent's trace ID as
 * the current thread's ID, so receivers read by index run under the sender's trace.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.impl.trace.TraceId;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class ReceiversList extends ArrayList {
    private static transient /* synthetic */ IpChange $ipChange;

    private static final String TAG = "ReceiversList";

    private Intent mIntent;

    public ReceiversList(Intent intent) {
        mIntent = intent;
    }

    @Override
    public Object get(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18387")) {
            return ipChange.ipc$dispatch("18387", new Object[]{this, Integer.valueOf(index)});
        }

        // An absent or empty extra leaves the thread's current ID unchanged rather than clearing
        // it.
        String traceId = mIntent.getStringExtra("com.alibaba.doraemon.TRACEID");
        if (!TextUtils.isEmpty(traceId)) {
            TraceId.setThreadTraceId(traceId);
        }

        return super.get(index);
    }
}
