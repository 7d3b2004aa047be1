package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a phone-book entry to upload: name, mobile and whether it was deleted.
 */
public final class UpPhonebookIdl implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public String mobile;

    @FieldId(3)
    public Boolean isDelete;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                mobile = (String) value;
                break;
            case 3:
                isDelete = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
