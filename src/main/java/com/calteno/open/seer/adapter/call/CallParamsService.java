/*
 * Keeps one process-wide CallModel. mark copies the latest CallEvent's source, sub-source and
 * numeric type into it, and get renders it as JSON through GsonUtil. Each mark overwrites the
 * previous values.
 */
package com.calteno.open.seer.adapter.call;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.event.CallEvent;
import com.calteno.open.seer.util.GsonUtil;

/**
 * Usage:
 * <pre>
 * > Mark CallState：{@link #mark(CallEvent)}
 * > Read CallState as JSON：{@link #get()}
 * </pre>
 */
public class CallParamsService {

    private static transient IpChange $ipChange;

    /**
     * Single instance created when the class loads; the private constructor stops others from
     * being made.
     */
    private static CallParamsService instance = new CallParamsService();

    public static CallParamsService getInstance() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5683")) {
            return (CallParamsService) $ipChange.ipc$dispatch("5683", new Object[0]);
        }
        return instance;
    }

    private CallParamsService() {
    }

    private CallModel callModel = new CallModel();

    public String get() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5669")) {
            return (String) $ipChange.ipc$dispatch("5669", new Object[]{this});
        }
        // Example: after marking an event with type PUSH and source "push", the JSON carries
        // source "push", sub_source "" and type 1.
        return GsonUtil.toJson(callModel);
    }

    public void mark(CallEvent event) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5821")) {
            $ipChange.ipc$dispatch("5821", new Object[]{this, event});
            return;
        }
        // The event's type must be set, since its type field is dereferenced here.
        callModel.appCall.source = event.getSource();
        callModel.appCall.subSource = event.getSubSource();
        callModel.appCall.type = event.getType().type;
    }

}
