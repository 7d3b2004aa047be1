/*
 * Pass-through tracker for monitor events. It implements IEventTracker directly, returning the
 * business args map unchanged and the event's own args. EventTrackerManager.get never creates it,
 * because its switch maps only call, click and pageview.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.event.IMonitorEvent;

import java.util.Map;

public class MonitorTracker implements IEventTracker<IMonitorEvent> {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.seer.adapter.tracker.IEventTracker
    public Map<String, String> handleBizArgs(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        // Returns the same map instance, with no copy and no added keys.
        return AndroidInstantRuntime.support(ipChange, "17980") ? (Map) ipChange.ipc$dispatch("17980", new Object[]{this, map}) : map;
    }

    @Override // com.calteno.open.seer.adapter.tracker.IEventTracker
    public Map<String, String> handleEventArgs(IMonitorEvent iMonitorEvent) {
        IpChange ipChange = $ipChange;
        // Adds nothing to what the monitor event itself reports.
        return AndroidInstantRuntime.support(ipChange, "17989") ? (Map) ipChange.ipc$dispatch("17989", new Object[]{this, iMonitorEvent}) : iMonitorEvent.getEventArgs();
    }
}
