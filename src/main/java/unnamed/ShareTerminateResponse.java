/*
 * Holds the decoded answer to ending a session. decode fills code or message by field id and drops
 * any other id, so an absent field stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The answer to ShareTerminate: a code (200 done) and a message.
 */
public final class ShareTerminateResponse implements Marshal {
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String message;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            default:
                break;
        }
    }
}
