package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a contact offered on the new-device check: uid, name and avatar.
 */
public final class ContactItem implements Marshal {

    @FieldId(1)
    public String uid;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String avatar;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                avatar = (String) value;
                break;
            default:
                break;
        }
    }
}
