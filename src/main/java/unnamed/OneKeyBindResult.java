/*
 * Holds the result of a one-key bind: the org's id and name and an address to go to next. decode
 * fills these from field numbers 1 to 3.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OneKeyBindResult.
 */
public final class OneKeyBindResult implements Marshal {
    @FieldId(1)
    public String orgId;

    @FieldId(2)
    public String orgName;

    @FieldId(3)
    public String redirectUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (String) value;
                break;
            case 2:
                this.orgName = (String) value;
                break;
            case 3:
                this.redirectUrl = (String) value;
                break;
            // Other field numbers are ignored.
            default:
                break;
        }
    }
}
