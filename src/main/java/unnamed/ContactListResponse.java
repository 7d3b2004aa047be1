package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Server model of the new-device check: the contacts offered, how many of the user's own must be
 * picked, and the token the answer is sent with.
 */
public final class ContactListResponse implements Marshal {

    @FieldId(1)
    public List<ContactItem> contactList;

    @FieldId(2)
    public Integer requiredCount;

    @FieldId(3)
    public String token;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                contactList = (List<ContactItem>) value;
                break;
            case 2:
                requiredCount = (Integer) value;
                break;
            case 3:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}
