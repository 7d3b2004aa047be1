/*
 * Carries the fields of a schedule to create as a wire message. decode assigns each incoming value
 * to the field tagged with the same id and ignores ids it does not know. Before sending,
 * createSchedule fills in source, bizType and extension from its parameters.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLCalendarService.create: a schedule with its time (epoch ms), repeat rule, reminders and note.
 */
public final class CalendarCreateRequest implements WireMessage {
    @FieldId(1)
    public String subject;
    @FieldId(2)
    public Boolean allDay;
    @FieldId(3)
    public Long startTime;
    @FieldId(4)
    public Long endTime;
    @FieldId(5)
    public String rrule;
    @FieldId(6)
    public List<AlarmModel> alarms;
    @FieldId(7)
    public String comment;
    @FieldId(8)
    public Integer source;
    @FieldId(9)
    public Integer bizType;
    @FieldId(10)
    public java.util.Map<String,String> extension;

    /**
     * Each value is cast to its field's type, so a value of another type throws
     * ClassCastException.
     */
    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.subject = (String) fieldValue;
                return;
            case 2:
                this.allDay = (Boolean) fieldValue;
                return;
            case 3:
                this.startTime = (Long) fieldValue;
                return;
            case 4:
                this.endTime = (Long) fieldValue;
                return;
            case 5:
                this.rrule = (String) fieldValue;
                return;
            case 6:
                // The raw cast does not check the element type; a wrong element fails only when it
                // is read as an AlarmModel.
                this.alarms = (List) fieldValue;
                return;
            case 7:
                this.comment = (String) fieldValue;
                return;
            case 8:
                this.source = (Integer) fieldValue;
                return;
            case 9:
                this.bizType = (Integer) fieldValue;
                return;
            case 10:
                this.extension = (java.util.Map<String,String>) fieldValue;
                return;
            default:
                return;
        }
    }
}
