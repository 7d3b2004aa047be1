package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Asks who of a conversation edited (or did not edit) an online file of a space.
 */
public final class EditListRequest implements Marshal {

    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public String fileId;
    @FieldId(3)
    public String convId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                spaceId = (Long) value;
                break;
            case 2:
                fileId = (String) value;
                break;
            case 3:
                convId = (String) value;
                break;
            default:
                break;
        }
    }
}
