/*
 * Serves customer lists and tag groups by forwarding each call to the CrmIService found through
 * ServiceLocator and converting its models into the objects the app's callbacks expect. Lists and
 * searches ask for pages of 20 from the caller's cursor, and one shared adapter turns each
 * CrmCustomerListModel into a CrmCustomerObjectList. Errors pass on only the code and reason,
 * without the throwable. One instance serves the app; it keeps no state.
 */
package unnamed;

import com.alibaba.android.user.crm.model.CrmCustomerObjectList;
import com.alibaba.android.user.crm.model.CrmTagObject;
import com.alibaba.android.user.crm.service.CrmCustomerListType;
import com.alibaba.android.user.crm.service.CrmIService;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer data of an organisation on the server's CRM service (CrmIService): customer list
 * pages by list type, customers by tags, the tag groups. The organisation's id goes as the
 * service's first argument.
 */
public final class CrmDataService implements CrmCustomerService {

    private static final int PAGE_SIZE = 20;

    private static final CrmDataService INSTANCE = new CrmDataService();

    private CrmDataService() {
    }

    public static CrmDataService getInstance() {
        return INSTANCE;
    }

    /** The callback gets the organisation's tag groups as a List of {@link CrmTagObject}. */
    public void getTagsList(long orgId, final DataCallback callback) {
        service().getTagsList(orgId, new LoadCallback<List<CrmTagGroupModel>>() {
            @Override
            public void onLoadSuccess(List<CrmTagGroupModel> result) {
                List<CrmTagObject> tags = new ArrayList<CrmTagObject>();
                // A null result gives the callback an empty list, and groups that fromIdlModel
                // turns into null are left out, so the callback never gets a null list or a null
                // element.
                if (result != null) {
                    for (CrmTagGroupModel model : result) {
                        CrmTagObject tag = CrmTagObject.fromIdlModel(model);
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                }
                callback.onDataReceived(tags);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                callback.onException(code, reason);
            }
        });
    }

    @Override
    public void listCustomers(long orgId, String staffId, CrmCustomerListType listType, long cursor,
            DataCallback callback) {
        // The list type goes as the text of its numeric type; a type of 2, for example, is sent as
        // "2".
        service().getCrmCustomerList(orgId, String.valueOf(listType.getType()), cursor, PAGE_SIZE,
                listCallback(callback));
    }

    @Override
    public void searchCustomers(long orgId, String staffId, List<String> keywords, CrmCustomerListType listType,
            long cursor, DataCallback callback) {
        // Here the type goes as the number itself, unlike the text form listCustomers sends.
        service().searchCustomerV2(orgId, null, keywords, listType.getType(), cursor, PAGE_SIZE,
                listCallback(callback));
    }

    /**
     * Looked up on every call rather than cached, so each request uses whatever ServiceLocator
     * returns at that moment.
     */
    private static CrmIService service() {
        return ServiceLocator.getService(CrmIService.class);
    }

    private static LoadCallback<CrmCustomerListModel> listCallback(final DataCallback callback) {
        return new LoadCallback<CrmCustomerListModel>() {
            @Override
            public void onLoadSuccess(CrmCustomerListModel result) {
                callback.onDataReceived(CrmCustomerObjectList.fromIdlModel(result));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                callback.onException(code, reason);
            }
        };
    }
}
