/*
 * Builds a heartbeat event with a name, state, duration, end time and heart id, all set through
 * chained setters. makeEventArgs flattens them into a string map, and the default log category is
 * RealTime.
 */
package com.calteno.open.seer.adapter.event;

import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class HeartEvent extends AbstractSpmEvent {

    /**
     * 时长
     */
    private int duration;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 事件名称
     */
    private String name;

    /**
     * 状态
     */
    private int state;


    /**
     * 心跳事件id
     */
    private String heartId;

    @Override
    public String eventId() {
        return EventConstant.EventId.HEART;
    }

    @Override
    protected LogCategory defaultLogCategory() {
        return LogCategory.RealTime;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getHeartTd() {
        return heartId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * Numbers become strings through String.valueOf, so state 2 is sent as "2". A null name stays
     * a null value, but a null heartId also goes through String.valueOf and becomes the
     * four-letter string null. A capacity of 8 fits the five entries without resizing.
     */
    @Override
    public Map<String, String> makeEventArgs() {
        Map<String, String> map = new HashMap<>(8);
        map.put("name", name);
        map.put("state", String.valueOf(state));
        map.put(EventConstant.Arg.DURATION, String.valueOf(duration));
        map.put(EventConstant.Arg.END_TIME, String.valueOf(endTime));
        map.put("heart_id", String.valueOf(heartId));
        return map;
    }

    public HeartEvent setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HeartEvent setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public HeartEvent setHeartId(String heartId) {
        this.heartId = heartId;
        return this;
    }

    public HeartEvent setName(String name) {
        this.name = name;
        return this;
    }

    public HeartEvent setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Narrows the return type so chains keep access to the HeartEvent setters; the cast relies on
     * the parent returning this object.
     */
    @Override
    public HeartEvent setBizArgs(Map<String, String> bizArgs) {
        return (HeartEvent) super.setBizArgs(bizArgs);
    }
}
