/*
 * One parsed calendar event with its times, participants and recurrence fields. toEvent maps the
 * subset the app's Event uses: it turns DateTime values into epoch milliseconds and attendees into
 * EventAttendee objects.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.Event;
import com.alibaba.alimei.restfulapi.data.calendar.EventAttendee;

import java.util.ArrayList;
import java.util.List;

public class CjEvent extends CjComponent {

    public Recurid recurid;

    public String uid;

    public List<Text> related;

    public Text summary;

    public DateTime created;

    public DateTime lastModified;

    public int seq;

    public DateTime dtStart;

    public DateTime dtEnd;

    public DateTime dtStamp;

    public Duration duration;

    public String status;

    public Text location;

    public Text description;

    public List<Text> resources;

    public int priority;

    public Organizer organizer;

    public List<Attendee> attendee;

    public List<Recur> rRule;

    public List<RDate> rDate;

    public List<Recur> exRule;

    public List<RStatus> rStatus;

    public boolean isException;

    public boolean isOccurrence;

    /**
     * Each optional part is checked before use, so a missing summary, location, time or organizer
     * leaves the matching Event field at its default. Recurrence, status, priority, description
     * and the other remaining fields are not mapped.
     */
    public Event toEvent() {
        Event event = new Event();
        if (summary != null) {
            event.subject = summary.value;
        }
        event.sequence = seq;
        if (location != null) {
            event.location = location.value;
        }
        if (dtStart != null) {
            // Start and end go through DateTime.toMiliseconds, which resolves the wall-clock
            // fields in the value's own zone or, failing that, the device zone.
            event.startTime = dtStart.toMiliseconds();
        }
        if (dtEnd != null) {
            event.endTime = dtEnd.toMiliseconds();
        }
        if (organizer != null) {
            event.organizerEmail = organizer.address;
            event.organizerName = organizer.commonName;
        }
        // The body comes only from the first entry of the inherited extProperties list; any
        // further entries are ignored.
        if (extProperties != null && extProperties.size() > 0) {
            event.body = extProperties.get(0).value;
        }
        // The attendee list is set only when there is at least one attendee; otherwise
        // setAttendeeList is never called.
        if (attendee != null && attendee.size() > 0) {
            List<EventAttendee> attendees = new ArrayList<>(attendee.size());
            for (Attendee attend: attendee) {
                attendees.add(attend.toAttendee());
            }
            event.setAttendeeList(attendees);
        }
        return event;
    }
}
