/*
 * Describes the calendar part of a message: an Item subtype that pairs the inherited action and
 * itemId with a method string, a sequence number, a folder id, a list of Event objects, reply
 * data, a status, a recurrence id and time zones. Mail refers to it through its calendar field, so
 * Mail.toString and Mail.toJson both include it. The fields carry no checks, and apart from
 * timezoneList each one is private and reached through its accessors.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.alibaba.alimei.restfulapi.data.Item;
import com.alibaba.alimei.restfulapi.data.calendar.dst.DstTimezone;
import com.alibaba.alimei.restfulapi.request.data.CalendarResponseData;
import com.pnf.dex2jar5;

import java.util.List;

public class Calendar extends Item {

    private String method;
    private int sequence;
    private String myFolderId;
    private List<Event> eventList;
    private CalendarResponseData response;
    private int eventStatus;
    private EventRecurId recurId;
    
    /**
     * timezoneList is the only public field here; toString prints neither it nor eventStatus.
     */
    public List<DstTimezone> timezoneList;  //时区

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * getEvent and setEvent are aliases of getEventList and setEventList; all four use eventList,
     * so a list set through one pair is what the other pair returns.
     */
    public List<Event> getEvent() {
        return eventList;
    }

    public void setEvent(List<Event> event) {
        this.eventList = event;
    }

    /**
     * Reads the inherited action field directly and adds no logic, as setAction below does when
     * writing it.
     */
    @Override
    public int getAction() {
        return action;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }
    
    /**
     * Stores the reference as given; null clears it.
     */
    public void setResponse(CalendarResponseData reponse) {
        this.response = reponse;
    }
    
    public CalendarResponseData getResponse() {
        return response;
    }
    
    public int getEventStatus() {
    	return eventStatus;
    }
    
    public void setEventStatus(int eventStatus) {
    	this.eventStatus = eventStatus;
    }
    
    public String getMyFolderId() {
        return myFolderId;
    }

    public void setMyFolderId(String myFolderId) {
        this.myFolderId = myFolderId;
    }

    public void setRecurId(EventRecurId recurId) {
		this.recurId = recurId;
	}
    
    public EventRecurId getRecurId() {
    	return this.recurId;
    }

    public List<DstTimezone> getTimezoneList() {
        return timezoneList;
    }

    public void setTimezoneList(List<DstTimezone> timezoneList) {
        this.timezoneList = timezoneList;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        // The printed label is CalendarItem; eventList prints each Event through Event.toString,
        // and recurId prints as a bare bracketed dateTime.
        builder.append("CalendarItem [");
        builder.append("action=").append(action).append(", ");
        builder.append("itemId=").append(itemId).append(", ");
        builder.append("method=").append(method).append(", ");
        builder.append("sequence=").append(sequence).append(", ");
        builder.append("myFolderId = ").append(myFolderId).append(", ");
        builder.append("eventList=").append(eventList).append(", ");
        builder.append("response = ").append(response).append(", ");
        builder.append("recurId = ").append(recurId);
        builder.append("]");

        return builder.toString();
    }

}
