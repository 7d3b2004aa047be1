/*
 * Wraps one long named second, with a getter, a setter and a toString of the form EventAlarmTime
 * [second=N]; Event keeps a list of these in alarmList, which Event.toString does not print.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.pnf.dex2jar5;

public class EventAlarmTime {

    public long second;

    public long getSecond() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("EventAlarmTime [");
        builder.append("second=").append(second);
        builder.append("]");

        return builder.toString();
    }
}
