package unnamed;

import android.text.TextUtils;

/**
 * Hands the business-call recharge token to the page: an empty token is a failure.
 */
public final class RechargeTokenHelper {

    private static final RechargeTokenHelper INSTANCE = new RechargeTokenHelper();

    private RechargeTokenHelper() {
    }

    public static RechargeTokenHelper getInstance() {
        return INSTANCE;
    }

    void deliver(String token, TokenService.Callback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onFailure("-1", "no token", null);
        } else {
            callback.onSuccess(token);
        }
    }
}
