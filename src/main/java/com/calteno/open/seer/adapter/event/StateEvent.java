/*
 * Describes a component state change as a name and result pair, which makeEventArgs writes out
 * under state_name and state_result; the event id is "state" and uiThread reports false. Setters
 * chain by returning this, and setBizArgs is overridden so that such chains keep the StateEvent
 * type. Like the sibling events, each method defers to $ipChange when
 * AndroidInstantRuntime.support accepts its key.
 */
package com.calteno.open.seer.adapter.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件状态事件.
 */
public class StateEvent extends AbstractEvent {
    private static transient IpChange $ipChange;

    /**
     * 状态名称.
     */
    private String name;

    /**
     * 状态结果.
     */
    private String result;

    @Override
    public String eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12286")) {
            return (String) ipChange.ipc$dispatch("12286", new Object[]{this});
        }
        return "state";
    }

    @Override
    public boolean uiThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12457")) {
            return ((Boolean) ipChange.ipc$dispatch("12457", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Only the return type changes: the base result is cast to StateEvent so that a chain such as
     * setBizArgs(m).setName(n) compiles. The cast throws ClassCastException if the base returns
     * any object that is not a StateEvent.
     */
    @Override
    public StateEvent setBizArgs(Map<String, String> bizArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12337")) {
            return (StateEvent) ipChange.ipc$dispatch("12337", new Object[]{this, bizArgs});
        }
        return (StateEvent) super.setBizArgs(bizArgs);
    }

    @Override
    public Map<String, String> makeEventArgs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12289")) {
            return (Map) ipChange.ipc$dispatch("12289", new Object[]{this});
        }
        // Built fresh on each call with exactly two entries; an unset name or result is stored as
        // a null value.
        Map<String, String> mArg = new HashMap(2);
        mArg.put("state_name", this.name);
        mArg.put("state_result", this.result);
        return mArg;
    }

    public StateEvent setName(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12387")) {
            return (StateEvent) ipChange.ipc$dispatch("12387", new Object[]{this, name});
        }
        this.name = name;
        return this;
    }

    public StateEvent setResult(String result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12433")) {
            return (StateEvent) ipChange.ipc$dispatch("12433", new Object[]{this, result});
        }
        this.result = result;
        return this;
    }
}
