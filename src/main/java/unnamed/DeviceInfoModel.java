/*
 * A wire model of a projection device's record, with one field per @FieldId number, filled by
 * decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * A projection device registered to an organisation (MeetingRoomIService.getDeviceInfo): its uid,
 * org, creator, nick, description, status, numeric device id and an extension JSON string that
 * carries the device's network state.
 */
public final class DeviceInfoModel implements WireMessage {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public Long creatorUid;
    @FieldId(4)
    public String nick;
    @FieldId(5)
    public String description;
    @FieldId(6)
    public Integer status;
    @FieldId(7)
    public Long deviceId;
    @FieldId(8)
    public String extension;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Casts are exact: a uid or deviceId arriving as an Integer throws ClassCastException,
        // whereas DeviceBriefModel converts any Number. A number with no case is ignored, and
        // fields not received stay null.
        switch (fieldId) {
            case 1:
                this.uid = (Long) fieldValue;
                return;
            case 2:
                this.orgId = (Long) fieldValue;
                return;
            case 3:
                this.creatorUid = (Long) fieldValue;
                return;
            case 4:
                this.nick = (String) fieldValue;
                return;
            case 5:
                this.description = (String) fieldValue;
                return;
            case 6:
                this.status = (Integer) fieldValue;
                return;
            case 7:
                this.deviceId = (Long) fieldValue;
                return;
            case 8:
                this.extension = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
