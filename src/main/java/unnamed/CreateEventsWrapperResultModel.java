/*
 * Stores the single field of a wire reply. decode puts the value of field 1 into dingId as a Long
 * and ignores every other field id.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.createEventsWrapper: the new ding id.
 */
public final class CreateEventsWrapperResultModel implements WireMessage {
    @FieldId(1)
    public Long dingId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
