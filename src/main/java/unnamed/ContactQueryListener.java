/*
 * Brackets one contact query with the helper's start and end marks: building the listener marks
 * the start, and whichever RPC outcome arrives marks the end (true on success, false on failure),
 * then passes the model, or the error code and reason, to the callback. Either collaborator may be
 * null, and its steps are then skipped.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;

/**
 * RPC handler of CloudContactIService.queryContacts: marks the query state and hands the result on.
 */
public class ContactQueryListener extends RequestCallback<CloudContactModel> {

    private final ContactQueryHelper helper;
    private final ContactQueryCallback callback;

    public ContactQueryListener(ContactQueryHelper helper, ContactQueryCallback callback) {
        this.helper = helper;
        this.callback = callback;
        if (helper != null) {
            helper.onQueryStart();
        }
    }

    @Override
    public void onLoadSuccess(CloudContactModel model) {
        if (helper != null) {
            // The end is marked before the callback runs.
            helper.onQueryEnd(true);
        }
        if (callback != null) {
            callback.onResult(model);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        if (helper != null) {
            helper.onQueryEnd(false);
        }
        if (callback != null) {
            callback.onError(code, reason);
        }
    }
}
