/*
 * Receives one member of the search reply from the IDL layer, which calls decode with each field's
 * FieldId and its value.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A member found by the new retail member search (IDL model).
 */
public final class NewRetailMemberModel implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String nick;

    @FieldId(4)
    public String avatar;

    @FieldId(5)
    public String extra;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Indexes outside 1 to 5 are ignored. uid is a boxed Long that stays null when the field
        // never arrives, unlike the primitive uid of NewRetailMemberObject.
        switch (index) {
            case 1:
                name = (String) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                nick = (String) value;
                break;
            case 4:
                avatar = (String) value;
                break;
            case 5:
                extra = (String) value;
                break;
            default:
                break;
        }
    }
}
