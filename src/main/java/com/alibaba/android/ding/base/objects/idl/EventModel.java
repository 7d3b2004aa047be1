/*
 * Holds one event: type, start and end times, all-day flag, subject, description, organizer,
 * location, alarms, attendees, recurrence rules, exception dates and an extension map. decode
 * fills it one field at a time by numeric id, so a partly sent event leaves the rest of its fields
 * null. The nested lists hold AttendeeModel and RecurRuleModel values.
 */
package com.alibaba.android.ding.base.objects.idl;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import unnamed.WireMessage;

public final class EventModel implements WireMessage {
    @FieldId(9)
    public List<Long> alarmList;
    @FieldId(13)
    public Integer alarmType;
    @FieldId(4)
    public Boolean allDayEvent;
    @FieldId(10)
    public List<AttendeeModel> attendeeList;
    @FieldId(6)
    public String desc;
    @FieldId(3)
    public Long endTime;
    @FieldId(1)
    public String eventType;
    @FieldId(12)
    public List<Long> exceptionDateList;
    @FieldId(19)
    public Map<String, String> extension;
    @FieldId(8)
    public String location;
    /**
     * locationCode and locationOrgId are Long here, while DingDraftObject keeps values of the same
     * names as String, so moving them between the two classes needs a conversion.
     */
    @FieldId(16)
    public Long locationCode;
    @FieldId(17)
    public Long locationOrgId;
    @FieldId(14)
    public String organizerEmail;
    @FieldId(15)
    public String organizerName;
    @FieldId(7)
    public Long organizerUid;
    @FieldId(11)
    public List<RecurRuleModel> recurRuleList;
    @FieldId(2)
    public Long startTime;
    @FieldId(5)
    public String subject;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        // Each id from 1 to 17, plus 19, sets exactly one field, and the value must match the
        // declared type or its cast throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.eventType = (String) fieldValue;
                return;
            case 2:
                this.startTime = (Long) fieldValue;
                return;
            case 3:
                this.endTime = (Long) fieldValue;
                return;
            case 4:
                this.allDayEvent = (Boolean) fieldValue;
                return;
            case 5:
                this.subject = (String) fieldValue;
                return;
            case 6:
                this.desc = (String) fieldValue;
                return;
            case 7:
                this.organizerUid = (Long) fieldValue;
                return;
            case 8:
                this.location = (String) fieldValue;
                return;
            case 9:
                this.alarmList = (List) fieldValue;
                return;
            case 10:
                // The attendee, recurrence, alarm and exception date lists are stored as raw
                // lists, and their elements are not checked.
                this.attendeeList = (List) fieldValue;
                return;
            case 11:
                this.recurRuleList = (List) fieldValue;
                return;
            case 12:
                this.exceptionDateList = (List) fieldValue;
                return;
            case 13:
                this.alarmType = (Integer) fieldValue;
                return;
            case 14:
                this.organizerEmail = (String) fieldValue;
                return;
            case 15:
                this.organizerName = (String) fieldValue;
                return;
            case 16:
                this.locationCode = (Long) fieldValue;
                return;
            case 17:
                this.locationOrgId = (Long) fieldValue;
                return;
            // No field uses id 18, so a value sent with that id reaches default and is dropped.
            // The extension map uses id 19.
            case 19:
                this.extension = (Map) fieldValue;
                return;
            default:
                return;
        }
    }
}
