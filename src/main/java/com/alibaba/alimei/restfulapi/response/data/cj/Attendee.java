/*
 * Calendar attendee that adds role, participation status, RSVP flag, user type and delegation data
 * to the inherited address fields, and converts to the app's EventAttendee.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.EventAttendee;

import java.util.List;

public class Attendee extends CalAddress {
    public String role;

    public String partStat;

    public boolean rsvp;

    public String cuType;

    public List<String> delegatedTo;

    public List<String> delegatedFrom;

    public List<String> member;

    /**
     * Only the address, common name, role, RSVP flag and participation status are carried over.
     * cuType, the delegation lists and member are dropped.
     */
    public EventAttendee toAttendee() {
        EventAttendee attendee = new EventAttendee();
        attendee.address = this.address;
        attendee.alias = this.commonName;
        attendee.role = role;
        attendee.rsvp = rsvp;
        attendee.status = partStat;
        return attendee;
    }
}
