/*
 * Carries a device's id, name, type, MAC address, serial number, organisation and extra text for
 * the bind-and-activate call; decode sets the field whose FieldId equals the index.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Sent to the server to bind and activate a device found over the local link.
 */
public final class BindAndActiveModel implements IdlModel {
    @FieldId(1)
    public String deviceId;
    @FieldId(2)
    public String deviceName;
    @FieldId(3)
    public String extras;
    @FieldId(4)
    public String deviceType;
    @FieldId(5)
    public String deviceMac;
    @FieldId(6)
    public String deviceSn;
    @FieldId(7)
    public String corpId;

    @Override
    public void decode(int index, Object value) {
        // Each case casts straight to String, so a value of another type throws
        // ClassCastException, while null simply clears the field.
        switch (index) {
            case 1:
                this.deviceId = (String) value;
                return;
            case 2:
                this.deviceName = (String) value;
                return;
            case 3:
                this.extras = (String) value;
                return;
            case 4:
                this.deviceType = (String) value;
                return;
            case 5:
                this.deviceMac = (String) value;
                return;
            case 6:
                this.deviceSn = (String) value;
                return;
            case 7:
                this.corpId = (String) value;
                return;
            // Indexes outside 1 to 7 are ignored, leaving the model unchanged.
            default:
                return;
        }
    }
}
