package com.alibaba.dingtalk.cmailbase.calendar;

import java.io.Serializable;

/**
 * One attendee of a mail calendar event: address, name and reply status (0 needs action,
 * 1 accepted, 2 declined, 4 tentative).
 */
public class AttendeeObject implements Serializable {
    private String attendeeEmail;
    private String attendeeName;
    private int attendeeStatus;

    public String getAttendeeEmail() {
        return attendeeEmail;
    }

    public void setAttendeeEmail(String attendeeEmail) {
        this.attendeeEmail = attendeeEmail;
    }

    public String getAttendeeName() {
        return attendeeName;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
    }

    /**
     * The name, or the address when no name is known.
     */
    public String getDisplayName() {
        return attendeeName != null && attendeeName.length() > 0 ? attendeeName : attendeeEmail;
    }

    public int getAttendeeStatus() {
        return attendeeStatus;
    }

    public void setAttendeeStatus(int attendeeStatus) {
        this.attendeeStatus = attendeeStatus;
    }
}
