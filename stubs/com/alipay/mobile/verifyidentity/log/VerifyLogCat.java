// Stand-in for the verify-identity framework's log (identity/face-check host): Android's log.
package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

public final class VerifyLogCat {

    private VerifyLogCat() {
    }

    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
