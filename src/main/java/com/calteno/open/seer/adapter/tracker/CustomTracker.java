/*
 * Pass-through tracker for custom events. It implements IEventTracker directly rather than
 * extending BaseSpmTracker, and returns the business args unchanged and the event's own args.
 * EventTrackerManager.get never creates it.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.event.CustomEvent;

import java.util.Map;

public class CustomTracker implements IEventTracker<CustomEvent> {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.seer.adapter.tracker.IEventTracker
    public Map<String, String> handleBizArgs(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17650") ? (Map) ipChange.ipc$dispatch("17650", new Object[]{this, map}) : map;
    }

    @Override // com.calteno.open.seer.adapter.tracker.IEventTracker
    public Map<String, String> handleEventArgs(CustomEvent customEvent) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17681") ? (Map) ipChange.ipc$dispatch("17681", new Object[]{this, customEvent}) : customEvent.getEventArgs();
    }
}
