package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A member of a conversation in the edit statistics of an online file: uid and name.
 */
public final class CollaboratorItem implements Marshal {

    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                name = (String) value;
                break;
            default:
                break;
        }
    }
}
