package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingMeetingService.checkAttend: which of the users attend the meeting ding; the reply lists the attending uids.
 */
public final class CheckAttendModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public List<Long> uids;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.uids = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
