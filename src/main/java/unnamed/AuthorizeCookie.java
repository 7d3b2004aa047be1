/*
 * Holds one authorized cookie decoded from IDL: the marshaller calls decode once per field id,
 * each case casts the value to its field's type, and ids other than 1 to 3 are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL authorized cookie for a url: cookie text, domain and expiry time.
 */
public class AuthorizeCookie implements Marshal {

    @FieldId(1)
    public String cookie;

    @FieldId(2)
    public String domain;

    @FieldId(3)
    public Long expireTime;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cookie = (String) value;
                break;
            case 2:
                domain = (String) value;
                break;
            case 3:
                // Boxed Long, so a message without field 3 leaves the expiry null rather than
                // zero.
                expireTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
