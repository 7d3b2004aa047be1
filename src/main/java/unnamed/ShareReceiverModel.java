/*
 * decode fills the fields by the ids in their FieldId annotations: 1 sets uid and 2 sets
 * privilege. Any other id is ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** A member a calendar is shared with, and the privilege given. */
public final class ShareReceiverModel implements WireMessage {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer privilege;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.uid = (Long) fieldValue;
                return;
            case 2:
                this.privilege = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
