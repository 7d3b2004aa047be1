/*
 * Carries the install channel of this device together with the device id and the app and OS
 * versions. decode sets the field whose @FieldId matches the number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request reporting the app install or activation channel of this device.
 */
public final class ChannelUploadRequest implements Marshal {

    @FieldId(1)
    public String channel;

    @FieldId(2)
    public String deviceId;

    @FieldId(3)
    public String appVersion;

    @FieldId(4)
    public String osVersion;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown numbers fall through to default and are ignored, and a value of the wrong type
        // throws ClassCastException.
        switch (fieldId) {
            case 1:
                channel = (String) value;
                break;
            case 2:
                deviceId = (String) value;
                break;
            case 3:
                appVersion = (String) value;
                break;
            case 4:
                osVersion = (String) value;
                break;
            default:
                break;
        }
    }
}
