package com.alibaba.alimei.restfulapi.data.calendar;

/**
 * One attendee of an event: address and display name, role (REQ-PARTICIPANT, OPT-PARTICIPANT...),
 * whether a reply is asked for, and the participation status (NEEDS-ACTION, ACCEPTED, DECLINED,
 * TENTATIVE).
 */
public class EventAttendee {

    public String address;

    public String alias;

    public String role;

    public boolean rsvp;

    public String status;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isRsvp() {
        return rsvp;
    }

    public void setRsvp(boolean rsvp) {
        this.rsvp = rsvp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "EventAttendee [address=" + address + ", alias=" + alias + ", role=" + role
                + ", rsvp=" + rsvp + ", status=" + status + "]";
    }
}
