package unnamed;

import com.selrovel.idl.FieldId;

/**
 * A smart meeting-room device booked for a meeting (DidoReceptionIService.getDeviceInfoByMeetingId):
 * the device id, its display name and the corp that owns it.
 */
public final class MeetingDeviceInfoModel implements WireMessage {
    @FieldId(1)
    public String deviceId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String corpId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.deviceId = (String) fieldValue;
                return;
            case 2:
                this.name = (String) fieldValue;
                return;
            case 3:
                this.corpId = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
