/*
 * Holds three request fields, org id, uid and business type, which a decoder fills one at a time
 * through decode using the numbers from their FieldId annotations.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request for the URL of a visitor record page.
 */
public final class VisitRecordRequest implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String bizType;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each id casts the value to its field's type, so a value of another type throws
        // ClassCastException; unknown ids are ignored.
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                bizType = (String) value;
                break;
            default:
                break;
        }
    }
}
