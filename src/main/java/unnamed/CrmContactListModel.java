/*
 * Holds one page of a customer's contacts with its paging state, filled by decode one field id at
 * a time: 1 the contacts, 2 whether more pages follow, 3 the cursor for the next page.
 */
package unnamed;

import java.util.List;

import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of a customer's contacts.
 */
public final class CrmContactListModel implements Marshal {

    @FieldId(1)
    public List<CrmContactModel> contacts;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Long nextCursor;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                contacts = (List<CrmContactModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                nextCursor = (Long) value;
                break;
            // Other ids are skipped and leave the fields as they were.
            default:
                break;
        }
    }
}
