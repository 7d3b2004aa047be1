/*
 * Wire model of a request to remind members of a ding again. decode puts each numbered value into
 * its boxed field, and fields that never arrive stay null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/** Request to remind the given members of a ding again. */
public final class RemindAgainModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public List<Long> userIds;
    @FieldId(3)
    public Integer urgentLevel;
    @FieldId(4)
    public Boolean ignorePrevent;
    @FieldId(5)
    public Integer type;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        // The case numbers match the @FieldId values, and any other number returns without change.
        // The userIds cast is unchecked, so non-Long elements only fail when they are read.
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.userIds = (List<Long>) fieldValue;
                return;
            case 3:
                this.urgentLevel = (Integer) fieldValue;
                return;
            case 4:
                this.ignorePrevent = (Boolean) fieldValue;
                return;
            case 5:
                this.type = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
