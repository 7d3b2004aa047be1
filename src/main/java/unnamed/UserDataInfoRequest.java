package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request uploading user data info: data type and its JSON content.
 */
public class UserDataInfoRequest implements Marshal {

    @FieldId(1)
    public String type;

    @FieldId(2)
    public String content;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (String) value;
                break;
            case 2:
                content = (String) value;
                break;
            default:
                break;
        }
    }
}
