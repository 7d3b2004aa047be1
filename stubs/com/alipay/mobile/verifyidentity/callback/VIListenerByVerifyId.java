// Stand-in for the Alipay verify-identity SDK's result callback (identity/face-check host).
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VIListenerByVerifyId {

    void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult result);
}
