/*
 * Holds a decoded recurrence rule. decode stores each wire value in the field whose @FieldId
 * matches its id, cast to that field's type.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** Repeat rule of a cyclic ding reminder as sent over the wire. */
public final class RecurRuleIdlModel implements WireMessage {
    @FieldId(1)
    public String freq;
    @FieldId(2)
    public Integer interval;
    @FieldId(3)
    public Integer count;
    @FieldId(4)
    public Long until;
    @FieldId(5)
    public Integer alarmType;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.freq = (String) fieldValue;
                return;
            case 2:
                this.interval = (Integer) fieldValue;
                return;
            case 3:
                this.count = (Integer) fieldValue;
                return;
            case 4:
                this.until = (Long) fieldValue;
                return;
            case 5:
                this.alarmType = (Integer) fieldValue;
                return;
            // Unknown ids are ignored. A value of the wrong type throws ClassCastException, and
            // fields never sent stay null.
            default:
                return;
        }
    }
}
