package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A business card to add to the user's favorites: whose card and where it was seen.
 */
public final class BusinessCard implements Marshal {

    @FieldId(1)
    public Long userId;

    @FieldId(2)
    public String source;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userId = (Long) value;
                break;
            case 2:
                source = (String) value;
                break;
            default:
                break;
        }
    }
}
