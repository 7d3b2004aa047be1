// Stand-in for the Alipay verify-identity engine (identity/face-check host). No Alipay verify
// service runs here: every verification ends, on the main thread, with code 2002 (not verified),
// and the device reports no biometrics.
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public class VerifyIdentityEngine {

    static final String MESSAGE_UNAVAILABLE = "identity verification is not available on this device";

    private static volatile VerifyIdentityEngine instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VerifyIdentityEngine(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static VerifyIdentityEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (VerifyIdentityEngine.class) {
                if (instance == null) {
                    instance = new VerifyIdentityEngine(context);
                }
            }
        }
        return instance;
    }

    /** JSON of the biometrics the device offers; none here. */
    public String getBioInfo() {
        return "{}";
    }

    public void unifiedStartByVerifyId(String verifyId, String token, String bizName, Bundle params,
                                       VIListenerByVerifyId listener) {
        // The verify id, token and bizName come back in the result callback, but the params Bundle
        // is never read, unlike the SDK's engine, which starts the verification flow those
        // arguments describe.
        answerNotVerified(verifyId, token, bizName, listener);
    }

    public void startVerifyByVerifyId(String verifyId, String token, String bizName, Bundle params,
                                      VIListenerByVerifyId listener) {
        answerNotVerified(verifyId, token, bizName, listener);
    }

    private void answerNotVerified(final String verifyId, final String token, final String bizName,
                                   final VIListenerByVerifyId listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyResult(verifyId, token, bizName,
                        new VerifyIdentityResult(VerifyIdentityResult.SYSTEM_ERROR, MESSAGE_UNAVAILABLE));
            }
        });
    }
}
