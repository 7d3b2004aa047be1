/*
 * Plain Serializable bean whose private fields are read and written through paired getters and
 * setters; serialising it also serialises each AttendeeObject in the list, which is Serializable
 * as well.
 */
package com.alibaba.dingtalk.cmailbase.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of a mail calendar event as passed between screens: the account it belongs to, its
 * organizer (address and name) and attendees.
 */
public class EventDetailObject implements Serializable {
    private String owerAccount;
    private String organizer;
    private String displayName;
    /**
     * Starts as an empty list, so getAttendeeList returns a non-null list until setAttendeeList is
     * given null; the setter stores the caller's list itself, not a copy.
     */
    private List<AttendeeObject> attendeeList = new ArrayList<AttendeeObject>();

    public String getOwerAccount() {
        return owerAccount;
    }

    public void setOwerAccount(String owerAccount) {
        this.owerAccount = owerAccount;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<AttendeeObject> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<AttendeeObject> attendeeList) {
        this.attendeeList = attendeeList;
    }
}
