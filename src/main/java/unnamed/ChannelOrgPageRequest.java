/*
 * Carries the org id and corp id of an org whose channel page short info is asked for. decode
 * fills the field whose @FieldId matches the number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request for the short info of an org's channel page.
 */
public final class ChannelOrgPageRequest implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String corpId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown numbers are ignored, and either field may stay null.
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            default:
                break;
        }
    }
}
