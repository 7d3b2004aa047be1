/*
 * Marks each non-background call event through CallParamsService, then returns its event args
 * unchanged from the base tracker.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.call.CallParamsService;
import com.calteno.open.seer.adapter.event.CallEvent;

import java.util.Map;

public class CallTracker extends BaseSpmTracker<CallEvent> {
    private static transient IpChange $ipChange;

    public Map<String, String> handleEventArgs(CallEvent callEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17510")) {
            return (Map) ipChange.ipc$dispatch("17510", new Object[]{this, callEvent});
        }
        // The enum constant is compared by reference, so a null type throws nothing and counts as
        // non-background, and the event is still marked.
        if (CallEvent.CallType.BACKGROUND != callEvent.getType()) {
            CallParamsService.getInstance().mark(callEvent);
        }
        return super.handleEventArgs(callEvent);
    }
}
