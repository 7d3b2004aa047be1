/*
 * Holds a bind request's org id and token, which decode sets from field numbers 1 and 2; other
 * numbers are skipped.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OneKeyBindWithOrgIdRequest.
 */
public final class OneKeyBindWithOrgIdRequest implements Marshal {
    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String token;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // Field 1 must arrive as a Long, or the cast throws ClassCastException.
                this.orgId = (Long) value;
                break;
            case 2:
                this.token = (String) value;
                break;
            default:
                break;
        }
    }
}
