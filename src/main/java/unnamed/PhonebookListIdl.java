/*
 * Holds one page of uploaded phone-book entries. The IDL marshaller fills it by calling decode
 * once per field id with the raw value.
 */
package unnamed;

import java.util.List;

import com.alibaba.android.user.idl.models.PhonebookModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of the phone-book entries uploaded by the user.
 */
public final class PhonebookListIdl implements Marshal {

    @FieldId(1)
    public List<PhonebookModel> phonebooks;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Long nextCursor;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Ids 1 to 3 set the entry list, the more-pages flag and the cursor for the next page.
        // Unknown ids are ignored, so fields never sent stay null.
        switch (fieldId) {
            case 1:
                // This cast is unchecked, so the element type of the list is not verified here.
                phonebooks = (List<PhonebookModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                nextCursor = (Long) value;
                break;
            default:
                break;
        }
    }
}
