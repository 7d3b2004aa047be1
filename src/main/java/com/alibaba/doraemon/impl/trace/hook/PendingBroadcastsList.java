/*
 * Replaces LocalBroadcastManager's pending-broadcast list. On each add it puts the current thread
 * trace ID into the record's intent, counts a transfer reference, and wraps the record's receivers
 * in a ReceiversList bound to that intent so the delivery side can restore the ID.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class PendingBroadcastsList extends ArrayList {
    private static transient /* synthetic */ IpChange $ipChange;

    private static final String TAG = "PendingBroadcastsList";

    @Override
    public boolean add(Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18239")) {
            return ((Boolean) ipChange.ipc$dispatch("18239", new Object[]{this, object})).booleanValue();
        }

        // put the threadTraceId to the BroadcastRecord
        try {
            // Records are read by the field names intent and receivers; if either is missing the
            // error is logged and the record is still added.
            Intent intent = (Intent) ReflectUtils.getProperty(object, "intent");
            String traceId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                intent.putExtra("com.alibaba.doraemon.TRACEID", traceId);

                // This increment pairs with the decrement in BroadcastIntercept.HandlerProxy after
                // the pending-broadcast message runs.
                TraceId.getTraceIdRef(traceId, "p").incTransferRef();
            }

            ArrayList<Object> objects = (ArrayList<Object>) ReflectUtils.getProperty(object, "receivers");
            // The instanceof check keeps a record's receivers from being wrapped twice; the
            // existing receivers are copied over.
            if (!(objects instanceof ReceiversList)) {
                ArrayList<Object> newReceiversList = new ReceiversList(intent);
                newReceiversList.addAll(objects);
                ReflectUtils.setProperty(object, "receivers", newReceiversList);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            DoraemonLog.d(TAG, "" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            DoraemonLog.d(TAG, "" + e.getMessage());
        }

        return super.add(object);
    }
}
