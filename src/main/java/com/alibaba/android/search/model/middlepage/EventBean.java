/*
 * Event message holding an int type plus an optional string value and two untyped arguments; each
 * constructor fills only its own fields and leaves the rest null.
 */
package com.alibaba.android.search.model.middlepage;

public class EventBean {

    private int eventType = 0;

    private String value;

    private Object args;

    /**
     * Only the two-Object constructor sets this; there is no setter for it.
     */
    private Object args2;

    public EventBean(int type) {
        this.eventType = type;
    }

    public EventBean(int type, String value) {
        this.eventType = type;
        this.value = value;
    }

    public EventBean(int type, Object args, Object args2) {
        this.eventType = type;
        this.args = args;
        this.args2 = args2;
    }

    /**
     * A call with a String second argument binds here rather than to the two-Object overload, so
     * it fills value and args, not args2.
     */
    public EventBean(int type, String value, Object args) {
        this.eventType = type;
        this.value = value;
        this.args = args;
    }

    public Object getArgs() {
        return args;
    }

    public Object getArgs2() {
        return args2;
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
}
