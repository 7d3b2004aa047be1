/*
 * Decoded server record of one org member, reduced to org id, uid, staff id and name.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org member in short: org, uid, staff id and name.
 */
public final class OrgEmployeeSimpleModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String staffId;

    @FieldId(4)
    public String name;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each id from 1 to 4 sets its field by cast, and other ids are ignored. Fields not sent
        // stay null, so the boxed Longs need null checks before unboxing.
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                staffId = (String) value;
                break;
            case 4:
                name = (String) value;
                break;
            default:
                break;
        }
    }
}
