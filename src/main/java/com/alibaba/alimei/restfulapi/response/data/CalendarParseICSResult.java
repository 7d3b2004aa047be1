/*
 * Holds the fields of a parsed ICS calendar and moves them into a Calendar through toCalendar.
 */
package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.data.calendar.Event;
import com.alibaba.alimei.restfulapi.data.calendar.EventRecurId;
import com.alibaba.alimei.restfulapi.data.calendar.dst.DstTimezone;

import java.util.List;

public class CalendarParseICSResult {

    public String itemId;

    public List<Event> eventList;

    public List<DstTimezone> timeZoneList;

    public EventRecurId recurId;

    public int sequence;

    public String method;

    /**
     * Builds a new Calendar on every call from the six public fields. Fields that were never set
     * pass through as null, and sequence passes through as 0.
     */
    public Calendar toCalendar() {
        Calendar calendar = new Calendar();
        calendar.setMethod(method);
        calendar.setEventList(eventList);
        calendar.setItemId(itemId);
        calendar.setTimezoneList(timeZoneList);
        calendar.setRecurId(recurId);
        calendar.setSequence(sequence);
        return calendar;
    }
}
