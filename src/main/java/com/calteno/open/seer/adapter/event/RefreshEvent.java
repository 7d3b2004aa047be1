/*
 * Marks an element refresh: it overrides only eventId, which reports "refresh", and leaves all
 * other behaviour to AbstractElementEvent, with the same $ipChange handler check as the sibling
 * events.
 */
package com.calteno.open.seer.adapter.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 刷新事件.
 */
public class RefreshEvent extends AbstractElementEvent {
    private static transient IpChange $ipChange;

    @Override
    public String eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12218")) {
            return (String) ipChange.ipc$dispatch("12218", new Object[]{this});
        }
        return "refresh";
    }
}
