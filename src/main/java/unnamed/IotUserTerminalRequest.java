/*
 * Request model for uploading terminal info: device id, model, system, system version and app
 * version, all strings. decode is called once per received field and sets the field whose FieldId
 * matches.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request uploading the user's smart-device terminal info: device id, model, system and app version.
 */
public final class IotUserTerminalRequest implements Marshal {

    @FieldId(1)
    public String deviceId;

    @FieldId(2)
    public String model;

    @FieldId(3)
    public String os;

    @FieldId(4)
    public String osVersion;

    @FieldId(5)
    public String appVersion;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown field ids are ignored; a non-String value throws ClassCastException.
        switch (fieldId) {
            case 1:
                deviceId = (String) value;
                break;
            case 2:
                model = (String) value;
                break;
            case 3:
                os = (String) value;
                break;
            case 4:
                osVersion = (String) value;
                break;
            case 5:
                appVersion = (String) value;
                break;
            default:
                break;
        }
    }
}
