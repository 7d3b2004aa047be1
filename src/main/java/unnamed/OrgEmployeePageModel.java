/*
 * Holds one page of org employees decoded from the server: the entries, whether more follow, the
 * next page and the total count.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of org members.
 */
public final class OrgEmployeePageModel implements Marshal {

    @FieldId(1)
    public List<OrgEmployeeModel> employees;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Integer nextPage;

    @FieldId(4)
    public Integer totalCount;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Called once per received field; the id picks the field and the value is cast to that
        // field's type, so a value of another type throws ClassCastException. Unknown ids are
        // ignored, and fields that were not received stay null.
        switch (fieldId) {
            case 1:
                employees = (List<com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                nextPage = (Integer) value;
                break;
            case 4:
                totalCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}
