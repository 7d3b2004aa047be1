/*
 * Holds a department's manager calendar as decoded from the wire. decode stores each field by its
 * @FieldId number, ignores unknown ids, and leaves unsent fields null. The event map and the
 * current-day model are separate fields, so either can be present without the other.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.Map;

/** Manager calendar of a department: days with events and the current day. */
public final class ManagerCalendarModel implements WireMessage {
    @FieldId(1)
    public Long oid;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String deptName;
    @FieldId(4)
    public String deptPathName;
    /**
     * Each Long key maps to a Boolean telling whether that day has calendar events.
     */
    @FieldId(5)
    public Map<Long, Boolean> dayToCalendarEventMap;
    @FieldId(6)
    public ManagerCalDayModel currentDayManagerCalendar;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.oid = (Long) fieldValue;
                return;
            case 2:
                this.uid = (Long) fieldValue;
                return;
            case 3:
                this.deptName = (String) fieldValue;
                return;
            case 4:
                this.deptPathName = (String) fieldValue;
                return;
            case 5:
                // An unchecked cast: wrong key or value types only fail when an entry is read.
                this.dayToCalendarEventMap = (Map<Long, Boolean>) fieldValue;
                return;
            case 6:
                this.currentDayManagerCalendar = (ManagerCalDayModel) fieldValue;
                return;
            default:
                return;
        }
    }
}
