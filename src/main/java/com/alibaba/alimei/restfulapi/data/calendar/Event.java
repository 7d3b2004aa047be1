/*
 * Holds one calendar event: its timing, organizer, location, attendees, alarms, recurrence rules,
 * exception dates and attachments, all as public fields with matching accessors and no checks.
 * Times are kept twice, as the long fields startTime and endTime and as the TimeDes values dtStart
 * and dtEnd, and nothing here keeps the two in step. Calendar holds a list of these. toString
 * prints a subset of the fields and nests the toString output of EventRecurId, EventRecurRule and
 * EventExceptionDate.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.alibaba.alimei.restfulapi.data.Attach;
import com.alibaba.alimei.restfulapi.data.calendar.dst.TimeDes;
import com.pnf.dex2jar5;

import java.util.List;

public class Event {

    /**
     * This sequence is separate from Calendar's own sequence field; this code never copies either
     * one to the other.
     */
    public int sequence;
    /**
     * Prints through EventRecurId.toString as [dateTime = N].
     */
    public EventRecurId recurId;
    public String eventClass;
    /**
     * startTime and endTime are raw longs with no unit applied here; dtStart and dtEnd hold the
     * separate TimeDes forms.
     */
    public long startTime;
    public long endTime;
    /**
     * A primitive, so it starts false; getAllDayEvent and isAllDayEvent both return it.
     */
    public boolean allDayEvent;
    public String subject;
    public String body;
    public String organizerName;
    public String organizerEmail;
    public String location;
    /**
     * Every list field starts null, not empty, so callers must check for null before iterating.
     */
    public List<EventAlarmTime> alarmList;
    public List<EventAttendee> attendeeList;
    /**
     * Each recurrence rule and each exception date prints through its own toString inside
     * Event.toString.
     */
    public List<EventRecurRule> recurRuleList;
    public List<EventExceptionDate> exceptionDateList;
    public List<Attach> attachList;
    public List<Attach> resourceList;
    public String status; //状态

    public TimeDes dtStart;   //日程原始开始时间
    public TimeDes dtEnd;     //日程原始结束时间

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public EventRecurId getRecurId() {
        return recurId;
    }

    public void setRecurId(EventRecurId recurId) {
        this.recurId = recurId;
    }

    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
        this.eventClass = eventClass;
    }

    public long getStartTime() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getOrganizerEmail() {
        return organizerEmail;
    }

    public void setOrganizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<EventAlarmTime> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<EventAlarmTime> alarmList) {
        this.alarmList = alarmList;
    }

    public List<EventAttendee> getAttendeeList() {
        return attendeeList;
    }

    public void setAttendeeList(List<EventAttendee> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public List<EventRecurRule> getRecurRuleList() {
        return recurRuleList;
    }

    public void setRecurRuleList(List<EventRecurRule> recurRuleList) {
        this.recurRuleList = recurRuleList;
    }

    public List<EventExceptionDate> getExceptionDateList() {
        return exceptionDateList;
    }

    public void setExceptionDateList(List<EventExceptionDate> exceptionDateList) {
        this.exceptionDateList = exceptionDateList;
    }

    public List<Attach> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<Attach> attachList) {
        this.attachList = attachList;
    }

    public List<Attach> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Attach> resourceList) {
        this.resourceList = resourceList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * A second getter for allDayEvent that gives the same result as getAllDayEvent.
     */
    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public TimeDes getDtStart() {
        return dtStart;
    }

    public void setDtStart(TimeDes dtStart) {
        this.dtStart = dtStart;
    }

    public TimeDes getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(TimeDes dtEnd) {
        this.dtEnd = dtEnd;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Leaves out body, alarmList, attendeeList, status, dtStart and dtEnd, so a printed Event
        // shows neither attendees nor the TimeDes times.
        StringBuilder builder = new StringBuilder();
        builder.append("Event [");
        builder.append("sequence=").append(sequence).append(", ");
        builder.append("recurId=").append(recurId).append(", ");
        builder.append("eventClass=").append(eventClass).append(", ");
        builder.append("startTime=").append(startTime).append(", ");
        builder.append("endTime=").append(endTime).append(", ");
        builder.append("allDayEvent=").append(allDayEvent).append(", ");
        builder.append("subject=").append(subject).append(", ");
        builder.append("organizerName=").append(organizerName).append(", ");
        builder.append("organizerEmail=").append(organizerEmail).append(", ");
        builder.append("location=").append(location).append(", ");
        builder.append("recurRuleList=").append(recurRuleList).append(", ");
        builder.append("exceptionDateList=").append(exceptionDateList).append(", ");
        builder.append("attachList=").append(attachList).append(", ");
        builder.append("resourceList=").append(resourceList);
        builder.append("]");

        return builder.toString();
    }
}
