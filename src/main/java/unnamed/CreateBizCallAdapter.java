/*
 * Forwards the RPC answer to a business call's creation to a ResultCallback. Success passes the
 * model on unchanged, and an exception passes its code, reason and throwable; the result is not
 * checked here.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;

/**
 * The server's answer to a business call's creation, handed to the waiting page's callback.
 */
public class CreateBizCallAdapter extends RequestCallback<BizCallResultModel> {

    final ConferenceRequester requester;
    private final EventCallbacks.ResultCallback callback;

    /**
     * callback must not be null, because both answer paths call it without a check.
     */
    public CreateBizCallAdapter(ConferenceRequester requester, EventCallbacks.ResultCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(BizCallResultModel result) {
        callback.onSuccess(result);
    }

    @Override
    public void onException(String code, String reason, Throwable t) {
        callback.onFailure(code, reason, t);
    }
}
