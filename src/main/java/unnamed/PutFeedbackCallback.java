/*
 * Passes the outcome of the rating request to FeedbackHelper. On success deliver gets the result
 * model and the caller's callback, and on failure fail gets the error code, reason and throwable.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;

/**
 * The server's answer to a call-quality rating the user sent.
 */
public class PutFeedbackCallback extends RequestCallback<ResultModel> {

    private final FeedbackHelper helper;
    private final EventCallbacks.ResultCallback callback;

    public PutFeedbackCallback(FeedbackHelper helper, EventCallbacks.ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(ResultModel result) {
        // The same result object fills both of deliver's first two arguments.
        helper.deliver(result, result, callback);
    }

    @Override
    public void onException(String errorCode, String reason, Throwable t) {
        helper.fail(errorCode, reason, t, callback);
    }
}
