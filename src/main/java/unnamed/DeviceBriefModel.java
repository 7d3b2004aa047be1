package unnamed;

import com.selrovel.idl.FieldId;

/**
 * The short form of a projection device found by its cast code: its numeric device id and name.
 */
public final class DeviceBriefModel implements WireMessage {
    @FieldId(1)
    public long deviceId;
    @FieldId(2)
    public String deviceName;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.deviceId = fieldValue instanceof Number ? ((Number) fieldValue).longValue() : 0L;
                return;
            case 2:
                this.deviceName = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
