package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of the signed-in user's subordinates in the CRM (the staff whose
 * customers the user may see), with the cursor of the next page.
 */
public final class SubordinateListModel implements Marshal {

    @FieldId(1)
    public List<OrgEmployeeModel> subordinates;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Long nextCursor;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                subordinates = (List<OrgEmployeeModel>) value;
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
