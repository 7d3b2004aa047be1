/*
 * Records a module exposure, writing its name and type under module and module_type. eventId
 * returns EXPOSURE's code 1005.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ExposeEvent implements IEvent {
    private static transient IpChange $ipChange;

    @JSONField(name = "module")
    public String module;
    @JSONField(name = "module_type")
    public String moduleType;

    /**
     * Unless the call is routed through $ipChange, the id comes straight from EventType, so
     * renumbering EXPOSURE changes the reported id.
     */
    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48599")) {
            return ((Integer) ipChange.ipc$dispatch("48599", new Object[]{this})).intValue();
        }
        return EventType.EXPOSURE.code;
    }
}
