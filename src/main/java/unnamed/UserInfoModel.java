package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL user info of a recruitment chat member: uid, nick, avatar media id and last change time.
 */
public class UserInfoModel implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public String nick;

    @FieldId(3)
    public String avatarMediaId;

    @FieldId(4)
    public Long lastModified;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                avatarMediaId = (String) value;
                break;
            case 4:
                lastModified = (Long) value;
                break;
            default:
                break;
        }
    }
}
