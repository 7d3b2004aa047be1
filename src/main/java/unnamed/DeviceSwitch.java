package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a device feature switch: its key and whether it is on.
 */
public final class DeviceSwitch implements Marshal {

    @FieldId(1)
    public String key;

    @FieldId(2)
    public Boolean enabled;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                key = (String) value;
                break;
            case 2:
                enabled = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
