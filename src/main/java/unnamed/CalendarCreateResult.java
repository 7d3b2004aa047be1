/*
 * Decodes the create reply by field id: 1 is the calendar id and 2 the event id, and any other id
 * is ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLCalendarService.create: ids of the new calendar and its event.
 */
public final class CalendarCreateResult implements WireMessage {
    @FieldId(1)
    public Long calendarId;
    @FieldId(2)
    public Long eventId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.calendarId = (Long) fieldValue;
                return;
            case 2:
                this.eventId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
