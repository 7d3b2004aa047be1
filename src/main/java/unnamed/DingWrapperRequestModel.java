/*
 * Carries the id of the ding to load, filled field by field through decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingService.getDingWrapperModel: the ding to load.
 */
public final class DingWrapperRequestModel implements WireMessage {
    @FieldId(1)
    public Long dingId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Only id 1 is known and other ids are skipped. A non-Long value throws
        // ClassCastException.
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
