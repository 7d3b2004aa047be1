/*
 * Wire message for a reply to a meeting invitation: the order id, the status code and the reason
 * text. decode is called once per received field and sets the field whose FieldId matches.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingService.updateInvitationStatusWithReason: the viewer's reply to a meeting with a reason.
 */
public final class InvitationStatusWithReasonModel implements WireMessage {
    @FieldId(1)
    public Long orderId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public String reason;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Unknown ids are ignored; a value of the wrong boxed type throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.orderId = (Long) fieldValue;
                return;
            case 2:
                this.status = (Integer) fieldValue;
                return;
            case 3:
                this.reason = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
