/*
 * Fills success and message as the IDL decoder hands over each value by field number: 1 is the
 * flag, 2 the message.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of a contact report: success flag and server message.
 */
public class ContactAlertResult implements Marshal {

    @FieldId(1)
    public Boolean success;

    @FieldId(2)
    public String message;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                success = (Boolean) value;
                break;
            case 2:
                message = (String) value;
                break;
            // Unknown field numbers are skipped and leave the object unchanged.
            default:
                break;
        }
    }
}
