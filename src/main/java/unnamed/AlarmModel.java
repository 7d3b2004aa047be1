/*
 * Holds a reminder decoded from the wire. decode is called once per field id: field 1 is stored as
 * the time, field 2 as the type, and any other id is skipped.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** One reminder of a calendar event: its time and kind. */
public final class AlarmModel implements WireMessage {
    @FieldId(1)
    public Long time;
    @FieldId(2)
    public Integer type;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.time = (Long) fieldValue;
                return;
            case 2:
                this.type = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
