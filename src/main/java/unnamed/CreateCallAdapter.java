package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;

/**
 * The server's answer to a two-party phone call's creation, handed to the waiting page's callback
 * (the page reads the result's code itself).
 */
public class CreateCallAdapter extends RequestCallback<TeleChatResultModel> {

    final ConferenceRequester requester;
    private final EventCallbacks.CallCallback callback;

    public CreateCallAdapter(ConferenceRequester requester, EventCallbacks.CallCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(TeleChatResultModel result) {
        callback.onSuccess(result);
    }

    @Override
    public void onException(String code, String reason, Throwable t) {
        callback.onFailure(code, reason);
    }
}
