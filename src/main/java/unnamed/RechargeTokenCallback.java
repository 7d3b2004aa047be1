/*
 * Passes a String request result on to a TokenService.Callback. A successful load goes through
 * RechargeTokenHelper.deliver, which reports an empty token as a failure. An exception goes
 * straight to the callback.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;

/**
 * The server's answer to a business-call recharge token request.
 */
public class RechargeTokenCallback extends RequestCallback<String> {

    private final RechargeTokenHelper helper;
    private final TokenService.Callback callback;

    public RechargeTokenCallback(RechargeTokenHelper helper, TokenService.Callback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(String token) {
        helper.deliver(token, callback);
    }

    @Override
    public void onException(String errorCode, String reason, Throwable t) {
        // With no callback the error is dropped.
        if (callback != null) {
            callback.onFailure(errorCode, reason, t);
        }
    }
}
