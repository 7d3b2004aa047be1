/*
 * Fills the timeliness request from the wire, one field per decode call: id 1 goes to dingId, 2 to
 * refresh and 3 to timeliness (seconds). Other ids are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingMeetingService.updateCheckInQRCodeTimeliness: whether the meeting check-in code rotates, and its lifetime in seconds.
 */
public final class CheckInQRCodeTimelinessModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public Boolean refresh;
    @FieldId(3)
    public Integer timeliness;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.refresh = (Boolean) fieldValue;
                return;
            case 3:
                // The cast expects an Integer here, unlike the Long dingId; a Long value would
                // throw ClassCastException.
                this.timeliness = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
