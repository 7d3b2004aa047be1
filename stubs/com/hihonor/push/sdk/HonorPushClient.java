/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk.HonorPushClient; vendor push host, not
 * served by any registry). There is no Honor push service on this host: checkSupportHonorPush
 * reports "not supported", and getPushToken / deletePushToken answer the callback with
 * onFailure(ERROR_NOT_SUPPORT, "not supported") on the main thread after the call returns, as the
 * push service's answer comes; no token is ever delivered.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HonorPushClient {

    /** Error code given to callbacks when no Honor push service is present. */
    public static final int ERROR_NOT_SUPPORT = 8001002;

    private static final String TAG = "HonorPushClient";
    private static final String NOT_SUPPORTED = "not supported";

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isAutoInit) {
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        Log.w(TAG, "getPushToken: Honor push not supported on this device");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(ERROR_NOT_SUPPORT, NOT_SUPPORTED));
        }
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(ERROR_NOT_SUPPORT, NOT_SUPPORTED));
        }
    }
}
