package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;

/**
 * Hands the answers of the call-quality requests to the page's callback: a server result whose
 * code is not 0 is a failure with the server's cause.
 */
public final class FeedbackHelper {

    private static final FeedbackHelper INSTANCE = new FeedbackHelper();

    private FeedbackHelper() {
    }

    public static FeedbackHelper getInstance() {
        return INSTANCE;
    }

    void deliver(ResultModel result, Object answer, EventCallbacks.ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (result != null && result.code != null && result.code != 0) {
            callback.onFailure(String.valueOf(result.code), result.cause, null);
        } else {
            callback.onSuccess(answer);
        }
    }

    void fail(String code, String reason, Throwable t, EventCallbacks.ResultCallback callback) {
        if (callback != null) {
            callback.onFailure(code, reason, t);
        }
    }
}
