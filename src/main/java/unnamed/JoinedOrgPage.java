/*
 * Holds the org page entry that the IDL decoder fills. decode receives each field's number and
 * value and stores it in the field with the same @FieldId, so orgId must arrive as a Long and the
 * rest as Strings or the cast throws. Fields not sent stay null, and unknown numbers are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the channel page of an org the user joined.
 */
public final class JoinedOrgPage implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public String orgName;

    @FieldId(4)
    public String iconUrl;

    @FieldId(5)
    public String url;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            case 3:
                orgName = (String) value;
                break;
            case 4:
                iconUrl = (String) value;
                break;
            case 5:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
