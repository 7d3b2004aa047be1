package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a temporary code for inviting people to an org being created, with its expiry.
 */
public final class TmpCodeModel implements Marshal {

    @FieldId(1)
    public String tmpCode;

    @FieldId(2)
    public Long expireTime;

    @FieldId(3)
    public String url;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                tmpCode = (String) value;
                break;
            case 2:
                expireTime = (Long) value;
                break;
            case 3:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
