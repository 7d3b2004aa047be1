/*
 * Passes the server's answer to a two-party call's cancel on to a CancelCallback: success reaches
 * it as null, and errors keep their code, reason and cause. The uuid and caller number are only
 * stored; neither callback method reads them.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;

/**
 * The server's answer to a two-party phone call's cancel (the call's uuid and call-back number).
 */
public class CancelCallAdapter extends RequestCallback<Void> {

    final ConferenceRequester requester;
    private final EventCallbacks.CancelCallback callback;
    final String uuid;
    final String callerNumber;

    public CancelCallAdapter(ConferenceRequester requester, EventCallbacks.CancelCallback callback, String uuid, String callerNumber) {
        this.requester = requester;
        this.callback = callback;
        this.uuid = uuid;
        this.callerNumber = callerNumber;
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
