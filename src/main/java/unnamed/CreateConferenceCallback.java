package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;

/**
 * The server's answer to a phone (PSTN) conference's creation: created with its id (code 0), or
 * refused with the server's code and cause. (A direct subclass of RequestCallback: the RPC layer
 * reads its answer type from there.)
 */
public class CreateConferenceCallback extends RequestCallback<ConfCreateModel> {

    /** The requester that sent the request. */
    final ConferenceRequester requester;
    private final ConfResultListeners.OnCreateListener listener;

    public CreateConferenceCallback(ConferenceRequester requester, ConfResultListeners.OnCreateListener listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(ConfCreateModel result) {
        if (result != null && (result.code == null || result.code == 0)
                && result.conferenceId != null && result.conferenceId > 0) {
            listener.onCreated(result);
        } else {
            listener.onCreateFailed(result == null ? "" : String.valueOf(result.code), result == null ? null : result.cause);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable t) {
        listener.onCreateFailed(code, reason);
    }
}
