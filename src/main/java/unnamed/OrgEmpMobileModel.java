package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org member's mobile with the warning shown when it is viewed.
 */
public final class OrgEmpMobileModel implements Marshal {

    @FieldId(1)
    public String mobile;

    @FieldId(2)
    public String warnMsg;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                mobile = (String) value;
                break;
            case 2:
                warnMsg = (String) value;
                break;
            default:
                break;
        }
    }
}
