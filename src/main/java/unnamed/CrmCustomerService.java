package unnamed;

import com.alibaba.android.user.crm.service.CrmCustomerListType;

import java.util.List;

/**
 * The customer lists of an organisation, a page at a time from a cursor (0 for the first); the
 * callback gets a {@link com.alibaba.android.user.crm.model.CrmCustomerObjectList}.
 */
public interface CrmCustomerService {

    void listCustomers(long orgId, String staffId, CrmCustomerListType listType, long cursor, DataCallback callback);

    /** Each keyword is one tag group's picked tags, space separated; a customer matches all groups. */
    void searchCustomers(long orgId, String staffId, List<String> keywords, CrmCustomerListType listType,
            long cursor, DataCallback callback);
}
