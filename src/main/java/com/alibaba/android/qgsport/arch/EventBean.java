/*
 * Plain holder for one event: an int type plus an optional string value and an optional object
 * argument, filled through one of four constructors or through setters.
 */
package com.alibaba.android.qgsport.arch;

import androidx.annotation.Nullable;

public class EventBean {
    /**
     * Every constructor takes a type, so this initial 0 is always overwritten at construction.
     */
    private int eventType = 0;
    private
    @Nullable
    String value;
    private
    @Nullable
    Object args;

    public EventBean(int eventType) {
        this.eventType = eventType;
    }

    public Object getArgs() {
        return args;
    }

    public int getEventType() {
        return eventType;
    }

    public String getValue() {
        return value;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Fields not passed to a constructor stay null until their setter is called.
     */
    public EventBean(int eventType, String value) {
        this.eventType = eventType;
        this.value = value;
    }

    public EventBean(int eventType, Object args) {
        this.eventType = eventType;
        this.args = args;
    }

    public EventBean(int eventType, String value, Object args) {
        this.eventType = eventType;
        this.value = value;
        this.args = args;
    }

}
