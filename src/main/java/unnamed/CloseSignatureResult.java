package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the answer to closing an organisation signature: whether it was closed and a\nmessage to show.
 */
public final class CloseSignatureResult implements Marshal {

    @FieldId(1)
    public Boolean success;

    @FieldId(2)
    public String message;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            default:
                break;
        }
    }
}
