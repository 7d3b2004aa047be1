// Stand-in for the verify-identity framework's behaviour logger (identity/face-check host): writes
// the behaviour to the log; no analytics service runs here.
package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

public final class VerifyBehavorLogger {

    private VerifyBehavorLogger() {
    }

    public static void logBehavor(BehaviourIdEnum behaviour, String useCase, String appId, String seed,
            String token, String verifyId, String bizType, java.util.Map<String, String> extras) {
        Log.d("VerifyBehavor", behaviour + " " + useCase + " " + seed + " verifyId=" + verifyId);
    }
}
