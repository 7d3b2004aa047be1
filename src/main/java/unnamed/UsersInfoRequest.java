package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL request for updated user info: the uids asked for and the caller's last sync time per request.
 */
public class UsersInfoRequest implements Marshal {

    @FieldId(1)
    public List<Long> uids;

    @FieldId(2)
    public Long lastModified;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uids = (List<Long>) value;
                break;
            case 2:
                lastModified = (Long) value;
                break;
            default:
                break;
        }
    }
}
