package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL org member looked up by staff id or uid: uid, staff id, name and org id.
 */
public class MemberModel implements Marshal {

    @FieldId(1)
    public long uid;

    @FieldId(2)
    public String staffId;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public Long orgId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = value == null ? 0L : (Long) value;
                break;
            case 2:
                staffId = (String) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
