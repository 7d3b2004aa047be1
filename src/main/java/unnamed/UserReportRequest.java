/*
 * IDL model whose decode fills one public field per field id, casting the value to that field's
 * type. Ids other than 1 to 4 are ignored, which leaves the fields unchanged.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Request reporting a user (abuse report): the reported uid, the reason type, text and evidence media ids.
 */
public final class UserReportRequest implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Integer reasonType;

    @FieldId(3)
    public String reason;

    @FieldId(4)
    public List<String> mediaIds;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each case must match the @FieldId on its field. A value of another type throws
        // ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                reasonType = (Integer) value;
                break;
            case 3:
                reason = (String) value;
                break;
            case 4:
                // The cast is unchecked, so only the List type is checked here, not its elements.
                mediaIds = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
