/*
 * Records a page view with a read id and a duration, serialized under read_id and duration.
 * eventId returns PAGE_VIEW's code 1004.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PageEvent implements IEvent {
    private static transient IpChange $ipChange;

    @JSONField(name = "read_id")
    public String readId;
    /**
     * A String here, unlike the long durations in PlayEvent, so fastjson writes it as JSON text
     * rather than a number.
     */
    @JSONField(name = "duration")
    public String duration;

    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48663")) {
            return ((Integer) ipChange.ipc$dispatch("48663", new Object[]{this})).intValue();
        }
        return EventType.PAGE_VIEW.code;
    }
}
