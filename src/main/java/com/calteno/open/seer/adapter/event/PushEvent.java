/*
 * Builds the analytics event for a push message: callers fill its seven fields through chained
 * setters that each return this, and makeEventArgs then flattens those fields into a string map
 * under fixed keys. eventId names the event "push" and uiThread reports false. Every method first
 * offers the call to the static $ipChange handler through AndroidInstantRuntime.support. If the
 * handler accepts that method's key string, the method returns the handler's result instead of
 * running its own body.
 */
package com.calteno.open.seer.adapter.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送事件.
 */
public class PushEvent extends AbstractSpmEvent {
    /**
     * Static, so one handler serves every instance; while AndroidInstantRuntime.support rejects it
     * for a key, each method runs its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * 事件动作.
     */
    private String action;

    /**
     * 批次id.
     */
    private String batchId;

    /**
     * 消息id.
     */
    private String messageId;

    /**
     * 消息类型.
     */
    private String messageType;

    /**
     * 消息状态.
     */
    private int status;

    /**
     * 标题.
     */
    private String title;

    /**
     * 通道.
     */
    private String tunnel;

    @Override
    public String eventId() {
        IpChange ipChange = $ipChange;
        // The same key string goes to both support and ipc$dispatch, and the argument array starts
        // with this, so the handler receives the receiver followed by the original parameters.
        if (AndroidInstantRuntime.support(ipChange, "11724")) {
            return (String) ipChange.ipc$dispatch("11724", new Object[]{this});
        }
        return "push";
    }

    @Override
    public boolean uiThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12127")) {
            return ((Boolean) ipChange.ipc$dispatch("12127", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public Map<String, String> makeEventArgs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11741")) {
            return (Map) ipChange.ipc$dispatch("11741", new Object[]{this});
        }
        // Each field goes in under its own key, so a field that was never set is stored as a null
        // value, which HashMap permits. The map is built fresh on every call, so a caller that
        // edits it leaves the event untouched.
        Map<String, String> mArg = new HashMap(7);
        mArg.put("action", this.action);
        mArg.put("batch_id", this.batchId);
        mArg.put("msg_id", this.messageId);
        mArg.put("msg_type", this.messageType);
        // status is an int, so an unset status appears as "0", and a status of 3 appears as "3".
        mArg.put("status", String.valueOf(this.status));
        mArg.put("title", this.title);
        mArg.put("tunnel", this.tunnel);
        return mArg;
    }

    /**
     * Setters return this so calls can chain, e.g. new PushEvent().setAction(a).setStatus(1); a
     * later call on the same field overwrites the earlier value.
     */
    public PushEvent setAction(String action) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11761")) {
            return (PushEvent) ipChange.ipc$dispatch("11761", new Object[]{this, action});
        }
        this.action = action;
        return this;
    }

    public PushEvent setBatchId(String batchId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11806")) {
            return (PushEvent) ipChange.ipc$dispatch("11806", new Object[]{this, batchId});
        }
        this.batchId = batchId;
        return this;
    }

    public PushEvent setMessageId(String messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11860")) {
            return (PushEvent) ipChange.ipc$dispatch("11860", new Object[]{this, messageId});
        }
        this.messageId = messageId;
        return this;
    }

    public PushEvent setMessageType(String messageType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11907")) {
            return (PushEvent) ipChange.ipc$dispatch("11907", new Object[]{this, messageType});
        }
        this.messageType = messageType;
        return this;
    }

    public PushEvent setStatus(int status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11919")) {
            // The int is boxed with Integer.valueOf because ipc$dispatch takes an Object array.
            return (PushEvent) ipChange.ipc$dispatch("11919", new Object[]{this, Integer.valueOf(status)});
        }
        this.status = status;
        return this;
    }

    public PushEvent setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11974")) {
            return (PushEvent) ipChange.ipc$dispatch("11974", new Object[]{this, title});
        }
        this.title = title;
        return this;
    }

    public PushEvent setTunnel(String tunnel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12013")) {
            return (PushEvent) ipChange.ipc$dispatch("12013", new Object[]{this, tunnel});
        }
        this.tunnel = tunnel;
        return this;
    }
}
