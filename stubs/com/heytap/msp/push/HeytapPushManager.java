/*
 * Stand-in for the OPPO / Heytap push SDK (com.heytap.msp.push.HeytapPushManager; vendor push
 * host, not served by any registry). There is no Heytap push service on this host: isSupportPush
 * reports "not supported" and register answers the callback with ERROR_NOT_SUPPORT and no
 * register id.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** Response code given to onRegister when no Heytap push service is present. */
    public static final int ERROR_NOT_SUPPORT = -2;

    private static final String TAG = "HeytapPushManager";

    private static volatile boolean sPaused;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Log.w(TAG, "register: Heytap push not supported on this device");
        if (callback != null) {
            callback.onRegister(ERROR_NOT_SUPPORT, null);
        }
    }

    public static void unRegister() {
    }

    public static void pausePush() {
        sPaused = true;
    }

    public static void resumePush() {
        sPaused = false;
    }

    /**
     * No register id is ever issued here.
     */
    public static String getRegisterID() {
        return null;
    }
}
