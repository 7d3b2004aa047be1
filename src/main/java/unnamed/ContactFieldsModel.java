/*
 * Filled field by field by the IDL decoder: index 1 gives the default field names, 2 the custom
 * ones, and 3 the invite-channel flag, while other indexes are skipped. Values are cast and stored
 * as they come, and a field that is never decoded stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of which contact fields an organisation shows; fields are decoded by index.
 */
public final class ContactFieldsModel implements Marshal {
    @FieldId(1)
    public List<String> defaultFields;
    @FieldId(2)
    public List<String> customFields;
    @FieldId(3)
    public Boolean showInviteChannel;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                defaultFields = (List<String>) object;
                break;
            case 2:
                customFields = (List<String>) object;
                break;
            case 3:
                showInviteChannel = (Boolean) object;
                break;
            default:
                break;
        }
    }
}
