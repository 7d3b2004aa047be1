/*
 * Decoded one field at a time through decode, casting each value; unknown ids are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL user setting of automatic check-in: on/off for check-in and check-out.
 */
public class AutoCheckSetting implements Marshal {

    /**
     * Boxed Booleans: a field the message leaves out stays null, which is distinct from an
     * explicit false.
     */
    @FieldId(1)
    public Boolean autoCheckIn;

    @FieldId(2)
    public Boolean autoCheckOut;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                autoCheckIn = (Boolean) value;
                break;
            case 2:
                autoCheckOut = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
