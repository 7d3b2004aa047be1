/*
 * A wire model of a projection device's uid and status. decode sets the field matching the number
 * and ignores others.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A projection device's state to report (MeetingRoomIService.updateDevStatus).
 */
public final class DevStatusRequest implements Marshal {
    @FieldId(1)
    public Long deviceUid;

    @FieldId(2)
    public Integer status;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.deviceUid = (Long) value;
                break;
            case 2:
                // status stays null when it is not received.
                this.status = (Integer) value;
                break;
            default:
                break;
        }
    }
}
