// Stand-in for the China UMS unified-payment SDK (payment host). No payment app runs here: every
// request answers, on the main thread, "1001" (payment failed) to the listener, so nothing is paid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnifyPayPlugin {

    public static final String CODE_NOT_PAID = "1001";

    private static volatile UnifyPayPlugin instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UnifyPayListener listener;

    private UnifyPayPlugin() {
    }

    public static UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            synchronized (UnifyPayPlugin.class) {
                if (instance == null) {
                    instance = new UnifyPayPlugin();
                }
            }
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public UnifyPayListener getListener() {
        return listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        final UnifyPayListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(CODE_NOT_PAID, "payment app is not available on this device");
            }
        });
    }
}
