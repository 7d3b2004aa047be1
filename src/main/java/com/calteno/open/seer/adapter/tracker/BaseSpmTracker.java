/*
 * Default tracker: it passes the business args map through unchanged and takes the event args
 * straight from the item. Subclasses override one step to add fields or side effects.
 * EventTrackerManager uses a plain instance for any event id it does not map.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.tracker.IEventItem;

import java.util.Map;

public class BaseSpmTracker<T extends IEventItem> implements IEventTracker<T> {
    private static transient IpChange $ipChange;

    /**
     * Returns the same map instance it receives, not a copy.
     */
    public Map<String, String> handleBizArgs(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17317") ? (Map) ipChange.ipc$dispatch("17317", new Object[]{this, map}) : map;
    }

    public Map<String, String> handleEventArgs(T t) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17347") ? (Map) ipChange.ipc$dispatch("17347", new Object[]{this, t}) : t.getEventArgs();
    }
}
