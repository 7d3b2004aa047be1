/*
 * Holds one reminder as four plain values: its own id, an event id, a minute count and a method
 * code, each with a getter and setter and no validation.
 */
package com.alibaba.dingtalk.cmailbase.calendar;

import com.pnf.dex2jar7;

import java.io.Serializable;

public class ReminderObject implements Serializable{
    private long mId;
    private long mEventId;
    /**
     * mMinutes is stored as given; zero or negative values are not rejected.
     */
    private int mMinutes;
    private int mMethod;

    public long getId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getEventId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mEventId;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public void setMinutes(int minutes) {
        this.mMinutes = minutes;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }
}
