/*
 * Describes a click for reporting: module, module position, element, element position, module type
 * and extra arguments. Fastjson writes each field under the snake_case name in its JSONField
 * annotation. eventId returns CLICK's code 1006.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ClickEvent implements IEvent {
    private static transient IpChange $ipChange;

    @JSONField(name = "module")
    public String module;
    @JSONField(name = "module_pos")
    public String modulePosition;
    @JSONField(name = "element")
    public String target;
    @JSONField(name = "element_pos")
    public String elementPosition;
    @JSONField(name = "module_type")
    public String moduleType;
    /**
     * Typed as Object, so any value fastjson can serialize, such as a map, can go under exargs.
     */
    @JSONField(name = "exargs")
    public Object extraArgs;

    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48593")) {
            return ((Integer) ipChange.ipc$dispatch("48593", new Object[]{this})).intValue();
        }
        return EventType.CLICK.code;
    }
}
