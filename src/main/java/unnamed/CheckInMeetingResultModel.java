/*
 * Fills the check-in reply from the wire, one field per call to decode: id 1 goes to orderId, 2 to
 * title and 3 to checkInTime. Any other id is ignored, so the object keeps what it held.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.checkInMeetingInvitation: the meeting checked in to and the check-in time.
 */
public final class CheckInMeetingResultModel implements WireMessage {
    @FieldId(1)
    public Long orderId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public Long checkInTime;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Each cast expects the wire value to match the field's type; a value of another type
        // throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.orderId = (Long) fieldValue;
                return;
            case 2:
                this.title = (String) fieldValue;
                return;
            case 3:
                this.checkInTime = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
