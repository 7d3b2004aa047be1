package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingMeetingService.updateMeetingAttendee: attendees added to and removed from a meeting ding.
 */
public final class UpdateMeetingAttendeeModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public List<Long> addUids;
    @FieldId(3)
    public List<Long> removeUids;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.addUids = (List) fieldValue;
                return;
            case 3:
                this.removeUids = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
