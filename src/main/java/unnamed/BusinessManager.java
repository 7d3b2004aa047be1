/*
 * Fetches one user's business-system items from the onebox service a page at a time and converts
 * the server's model list into a BusinessResult. fetchBusinessItems wraps the caller's callback in
 * a BusinessManagerCallback. That callback calls back into toResult here, and the result is then
 * cut down to its item list. The single shared instance holds no state.
 */
package unnamed;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;
import com.alibaba.android.dingtalkim.models.idl.service.IDLOneboxService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The business-system items of org users, fetched from the server a page at a time. */
public final class BusinessManager {

    private static final BusinessManager INSTANCE = new BusinessManager();

    private BusinessManager() {
    }

    public static BusinessManager getInstance() {
        return INSTANCE;
    }

    /** one user's items created before the cursor, at most size of them */
    public void fetchBusinessItems(long uid, long orgId, long cursor, int size,
            final DataCallback<List<BusinessItemObject>> callback) {
        // The service takes a list of ids, so the one uid is wrapped in a one-element list; only
        // the items reach the caller, and total, cursor and hasMore are dropped.
        ServiceLocator2.getService(IDLOneboxService.class).getBusinessItemsByOpenIds(
                Collections.singletonList(uid), orgId, cursor, size,
                new BusinessManagerCallback(this, new DataCallback<BusinessResult>() {
                    @Override
                    public void onDataReceived(BusinessResult result) {
                        callback.onDataReceived(result == null ? null : result.items);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                }));
    }

    /** the page the server sent, as the screens show it */
    BusinessResult toResult(BusinessItemModelList model) {
        // A missing page gives null, which the fetch passes on as a null item list.
        if (model == null) {
            return null;
        }
        BusinessResult result = new BusinessResult();
        result.items = new ArrayList<>();
        if (model.businessItems != null) {
            // Items the converter returns null for are skipped, so the list can be shorter than
            // the server's.
            for (BusinessItemModel item : model.businessItems) {
                BusinessItemObject object = BusinessItemObject.fromIdlModel(item);
                if (object != null) {
                    result.items.add(object);
                }
            }
        }
        // Absent fields fall back: no total means the number of kept items, no cursor means 0, no
        // flag means no more pages.
        result.totalCount = model.totalCount == null ? result.items.size() : model.totalCount;
        result.nextCursor = model.cursor == null ? 0L : model.cursor;
        result.hasMore = model.hasMore != null && model.hasMore;
        return result;
    }
}
