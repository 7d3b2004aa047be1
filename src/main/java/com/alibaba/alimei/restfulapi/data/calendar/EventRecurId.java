/*
 * Wraps one long dateTime that both Calendar and Event use as their recurId; toString prints only
 * [dateTime = N] with no class label, so in their output it shows as a bare bracket.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.pnf.dex2jar5;

public class EventRecurId {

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
        builder.append("[");

        builder.append("dateTime = ").append(dateTime);
        builder.append("]");
        return builder.toString();
    }
}
