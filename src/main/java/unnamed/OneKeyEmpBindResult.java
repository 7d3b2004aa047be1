/*
 * Result holding a redirect url. decode sets it from tag 1 only and drops other tags, so an answer
 * without that tag leaves redirectUrl null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OneKeyEmpBindResult.
 */
public final class OneKeyEmpBindResult implements Marshal {
    @FieldId(1)
    public String redirectUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.redirectUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
