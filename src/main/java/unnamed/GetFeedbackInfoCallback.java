/*
 * Forwards the answer of a call-feedback info request to the FeedbackHelper with the same
 * ResultCallback. On success it passes the model's result field (null if the model is null) plus
 * the whole model. On failure it passes the error code, reason and throwable.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;

/**
 * The server's answer to the call-quality page's question how often the user rated calls.
 */
public class GetFeedbackInfoCallback extends RequestCallback<CallFeedbackInfoModel> {

    private final FeedbackHelper helper;
    private final EventCallbacks.ResultCallback callback;

    public GetFeedbackInfoCallback(FeedbackHelper helper, EventCallbacks.ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(CallFeedbackInfoModel model) {
        helper.deliver(model == null ? null : model.result, model, callback);
    }

    @Override
    public void onException(String errorCode, String reason, Throwable t) {
        helper.fail(errorCode, reason, t, callback);
    }
}
