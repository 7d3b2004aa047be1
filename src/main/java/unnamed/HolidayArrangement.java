/*
 * Receives the holiday arrangement answer from the wire: field 1 is its version, field 2 the list
 * of arranged days, other field ids are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;

import java.util.List;

/** Answer of the holiday arrangement query: the arranged days and their version. */
public final class HolidayArrangement implements WireMessage {
    @FieldId(1)
    public Long version;
    @FieldId(2)
    public List<HolidayArrangementObject> arrangements;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                // The casts expect a Long and a list already decoded; a value of another type
                // throws ClassCastException.
                this.version = (Long) fieldValue;
                return;
            case 2:
                this.arrangements = (List<HolidayArrangementObject>) fieldValue;
                return;
            default:
                return;
        }
    }
}
