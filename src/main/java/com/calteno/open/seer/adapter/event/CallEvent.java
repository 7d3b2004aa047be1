/*
 * Event with id "call" that records how the app was invoked: type, source, sub-source and
 * duration. These are set through chained setters and turned into string event args by
 * makeEventArgs. The event defaults to the RealTime log category, and CallParamsService.mark reads
 * its source, sub-source and type.
 */
package com.calteno.open.seer.adapter.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class CallEvent extends AbstractEvent {

    private static transient IpChange $ipChange;

    /**
     * No default type: makeEventArgs and CallParamsService.mark both read callType.type, so
     * setType must be called before either runs.
     */
    private CallType callType;
    private long duration;
    /**
     * Source fields start empty, so args carry "" rather than null until set.
     */
    private String source = "";
    private String subSource = "";

    @Override
    protected LogCategory defaultLogCategory() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7510")) {
            return (LogCategory) $ipChange.ipc$dispatch("7510", new Object[]{this});
        }
        // Call events use the RealTime category instead of the base Normal.
        return LogCategory.RealTime;
    }

    public String getSource() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7677")) {
            return (String) $ipChange.ipc$dispatch("7677", new Object[]{this});
        }
        return source;
    }

    public String getSubSource() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7745")) {
            return (String) $ipChange.ipc$dispatch("7745", new Object[]{this});
        }
        return subSource;
    }

    public CallType getType() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7780")) {
            return (CallType) $ipChange.ipc$dispatch("7780", new Object[]{this});
        }
        return callType;
    }

    @Override
    public String eventId() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7628")) {
            return (String) $ipChange.ipc$dispatch("7628", new Object[]{this});
        }
        return "call";
    }

    @Override
    public Map<String, String> makeEventArgs() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7797")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("7797", new Object[]{this});
        }
        Map<String, String> args = new HashMap<>(4);
        // Example: setType(PUSH), setSource("a") and setDuration(1500) give type "1", source "a",
        // sub_source "" and duration "1500".
        args.put("type", String.valueOf(callType.type));
        args.put("source", source);
        args.put("sub_source", subSource);
        args.put("duration", String.valueOf(duration));
        return args;
    }

    public CallEvent setDuration(long duration) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7809")) {
            return (CallEvent) $ipChange.ipc$dispatch("7809", new Object[]{this, duration});
        }
        this.duration = duration;
        return this;
    }

    public CallEvent setSource(String source) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "8096")) {
            return (CallEvent) $ipChange.ipc$dispatch("8096", new Object[]{this, source});
        }
        this.source = source;
        return this;
    }

    public CallEvent setSubSource(String subSource) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "8153")) {
            return (CallEvent) $ipChange.ipc$dispatch("8153", new Object[]{this, subSource});
        }
        this.subSource = subSource;
        return this;
    }

    public CallEvent setType(CallType callType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "8180")) {
            return (CallEvent) $ipChange.ipc$dispatch("8180", new Object[]{this, callType});
        }
        this.callType = callType;
        return this;
    }

    /**
     * 调用类型
     */
    public enum CallType {
        STANDARD(0),
        PUSH(1),
        OUTER(2),
        INNER(3),
        BACKGROUND(10);

        public int type;

        CallType(int type) {
            this.type = type;
        }
    }

}
