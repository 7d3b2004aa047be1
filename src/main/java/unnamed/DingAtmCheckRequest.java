/*
 * Holds an attendance-machine check of corp, device id and check time, each set by decode from the
 * IDL value of its field number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request of an attendance-machine check: corp, device id and check time.
 */
public class DingAtmCheckRequest implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String deviceId;

    @FieldId(3)
    public Long checkTime;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                deviceId = (String) value;
                break;
            case 3:
                // The value is cast straight to Long, so the decoder must supply a Long. An
                // Integer throws ClassCastException, while null is kept.
                checkTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
