/*
 * Decodes the mini-app authorization record field by field: the IDL decoder calls decode with each
 * field id and its raw value, and unknown ids are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL mini-app user authorization info: authorized flags, the auth code and the detail text.
 */
public class AuthInfo implements Marshal {

    @FieldId(1)
    public boolean authorized;

    @FieldId(2)
    public boolean autoAuthorized;

    @FieldId(3)
    public boolean hasAuthCode;

    @FieldId(4)
    public String authCode;

    @FieldId(5)
    public String detail;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // A null flag reads as false, so an absent field leaves the boolean false instead
                // of failing on unboxing; fields 2 and 3 follow the same rule.
                authorized = value != null && (Boolean) value;
                break;
            case 2:
                autoAuthorized = value != null && (Boolean) value;
                break;
            case 3:
                hasAuthCode = value != null && (Boolean) value;
                break;
            case 4:
                authCode = (String) value;
                break;
            case 5:
                detail = (String) value;
                break;
            default:
                break;
        }
    }
}
