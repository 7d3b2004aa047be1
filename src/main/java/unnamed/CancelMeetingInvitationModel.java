/*
 * Filled field by field by the IDL decoder: decode stores id 1 as the Long order id and id 2 as
 * the reason, and ignores any other id, leaving the model unchanged.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingService.cancelMeetingInvitation / deleteAndCancelMeetingInvitation: the meeting and the reason.
 */
public final class CancelMeetingInvitationModel implements WireMessage {
    @FieldId(1)
    public Long orderId;
    @FieldId(2)
    public String reason;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.orderId = (Long) fieldValue;
                return;
            case 2:
                this.reason = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
