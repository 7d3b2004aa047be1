package unnamed;

import com.selrovel.idl.FieldId;

/** Media id that needs an auth code to be read, with that code. */
public final class AuthMediaModel implements WireMessage {
    @FieldId(1)
    public String authMediaId;
    @FieldId(2)
    public String authCode;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.authMediaId = (String) fieldValue;
                return;
            case 2:
                this.authCode = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
