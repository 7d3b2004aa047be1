/*
 * IDL request of the mail service carrying a guide id and whether it is enabled, filled by decode
 * from field ids 1 and 2.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): GuidanceRequest.
 */
public final class GuidanceRequest implements Marshal {
    @FieldId(1)
    public String guideId;

    @FieldId(2)
    public Boolean enabled;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.guideId = (String) value;
                break;
            case 2:
                this.enabled = (Boolean) value;
                break;
            // Unknown field ids are ignored and leave both fields unchanged.
            default:
                break;
        }
    }
}
