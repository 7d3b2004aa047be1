/*
 * Passes the result of a business call's cancel on to a ResultCallback: success reaches it as
 * null, and an error's code, reason and cause go through unchanged.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;

/**
 * The server's answer to a business call's cancel.
 */
public class CancelBizCallAdapter extends RequestCallback<Void> {

    final ConferenceRequester requester;
    private final EventCallbacks.ResultCallback callback;

    public CancelBizCallAdapter(ConferenceRequester requester, EventCallbacks.ResultCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(Void result) {
        callback.onSuccess(null);
    }

    @Override
    public void onException(String code, String reason, Throwable t) {
        callback.onFailure(code, reason, t);
    }
}
