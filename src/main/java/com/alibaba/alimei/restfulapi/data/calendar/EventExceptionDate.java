/*
 * Wraps one long dateTime; Event keeps a list of these in exceptionDateList, and each prints as
 * EventExceptionDate [dateTime=N] inside Event.toString.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.pnf.dex2jar5;

public class EventExceptionDate {

    /**
     * Starts at 0 until set; the class applies no unit or time zone.
     */
    public long dateTime;

    public long getDateTime() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("EventExceptionDate [");
        builder.append("dateTime=").append(dateTime);
        builder.append("]");

        return builder.toString();
    }
}
