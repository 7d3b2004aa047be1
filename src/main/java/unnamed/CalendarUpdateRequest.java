/*
 * Carries the new values of one calendar event to the update call. The wire reader passes each
 * field id with its value to decode, which stores it in the matching field.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLCalendarService.update: new values of a schedule's event.
 */
public final class CalendarUpdateRequest implements WireMessage {
    @FieldId(1)
    public Long calendarId;
    @FieldId(2)
    public Long eventId;
    @FieldId(3)
    public String subject;
    @FieldId(4)
    public Boolean allDay;
    @FieldId(5)
    public Long startTime;
    @FieldId(6)
    public Long endTime;
    @FieldId(7)
    public String rrule;
    @FieldId(8)
    public List<AlarmModel> alarms;
    @FieldId(9)
    public String comment;

    /**
     * Each case casts to the field's type, so a value of another type throws ClassCastException.
     * Ids outside 1 to 9 are ignored, and unsent fields stay null. The list in case 8 is stored
     * unchecked, so its elements are not verified as AlarmModel.
     */
    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.calendarId = (Long) fieldValue;
                return;
            case 2:
                this.eventId = (Long) fieldValue;
                return;
            case 3:
                this.subject = (String) fieldValue;
                return;
            case 4:
                this.allDay = (Boolean) fieldValue;
                return;
            case 5:
                this.startTime = (Long) fieldValue;
                return;
            case 6:
                this.endTime = (Long) fieldValue;
                return;
            case 7:
                this.rrule = (String) fieldValue;
                return;
            case 8:
                this.alarms = (List) fieldValue;
                return;
            case 9:
                this.comment = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
