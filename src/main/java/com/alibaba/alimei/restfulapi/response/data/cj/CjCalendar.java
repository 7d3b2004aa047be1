/*
 * Parsed calendar holding its events and time zones. toCalendar converts each CjEvent into an
 * Event and each TimeZone into a DstTimezone, then packs them into a Calendar together with the
 * method string.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.data.calendar.Event;
import com.alibaba.alimei.restfulapi.data.calendar.dst.DstTimezone;

import java.util.ArrayList;
import java.util.List;

public class CjCalendar extends CjComponent {

    public String method;

    public List<CjEvent> event;

    public List<String> tagIdList;

    public List<TimeZone> timeZone;

    public Calendar toCalendar() {
        Calendar c = new Calendar();
        // The result list is always created, so the Calendar gets an empty list rather than null
        // when no events arrived. The capacity is 1 when event is null.
        List<Event> events = new ArrayList<Event>(event == null ? 1 : event.size());
        if (event != null) {
            for(CjEvent e : event) {
                events.add(e.toEvent());
            }
        }
        c.setEvent(events);
        c.setMethod(method);

        // Time zones follow the same rule: always a list, empty when none were sent. tagIdList is
        // not carried over.
        List<DstTimezone> tzs = new ArrayList<DstTimezone>();
        if (timeZone != null) {
            for(TimeZone tz : timeZone) {
                tzs.add(tz.toDstTimeZone());
            }
        }
        c.setTimezoneList(tzs);

        return c;
    }
}
