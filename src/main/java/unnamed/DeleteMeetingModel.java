package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingMeetingService.deleteSelfMeeting: removes a meeting ding from the caller's own list.
 */
public final class DeleteMeetingModel implements WireMessage {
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
