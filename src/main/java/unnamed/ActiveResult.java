package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Outcome of activating a device over the local link: the device id, its name and key.
 */
public final class ActiveResult implements IdlModel {
    @FieldId(1)
    public String deviceId;
    @FieldId(2)
    public String deviceName;
    @FieldId(3)
    public String deviceKey;
    @FieldId(4)
    public String deviceToken;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.deviceId = (String) value;
                return;
            case 2:
                this.deviceName = (String) value;
                return;
            case 3:
                this.deviceKey = (String) value;
                return;
            case 4:
                this.deviceToken = (String) value;
                return;
            default:
                return;
        }
    }
}
