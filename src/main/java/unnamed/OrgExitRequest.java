package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request to leave or disband an org: the org, the reason and the verification of the admin.
 */
public final class OrgExitRequest implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Integer reasonType;

    @FieldId(3)
    public String reason;

    @FieldId(4)
    public String authCode;

    @FieldId(5)
    public String bizId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                reasonType = (Integer) value;
                break;
            case 3:
                reason = (String) value;
                break;
            case 4:
                authCode = (String) value;
                break;
            case 5:
                bizId = (String) value;
                break;
            default:
                break;
        }
    }
}
