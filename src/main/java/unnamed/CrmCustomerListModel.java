/*
 * Holds one page of CRM customers as the server sends it, filled by decode one field at a time:
 * the customers, the list flags as a nested CrmCustomerListExtModel, whether more pages follow,
 * the cursor for the next page and a count.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of CRM customers with the list flags.
 */
public final class CrmCustomerListModel implements Marshal {

    @FieldId(1)
    public List<CrmCustomerModel> customers;

    @FieldId(2)
    public CrmCustomerListExtModel extension;

    @FieldId(3)
    public Boolean hasMore;

    @FieldId(4)
    public Long nextCursor;

    @FieldId(5)
    public Integer count;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                customers = (List<CrmCustomerModel>) value;
                break;
            case 2:
                // The value arrives already decoded as its own model; a value of another type
                // makes this cast throw ClassCastException.
                extension = (CrmCustomerListExtModel) value;
                break;
            case 3:
                hasMore = (Boolean) value;
                break;
            case 4:
                nextCursor = (Long) value;
                break;
            case 5:
                count = (Integer) value;
                break;
            // Ids other than 1 to 5 leave the model unchanged.
            default:
                break;
        }
    }
}
