/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient; vendor push host, not
 * served by any registry). There is no MIUI push service on this host: shouldUseMIUIPush reports
 * "not supported", registerPush never delivers a reg id (no command result ever reaches the app's
 * PushMessageReceiver), and the other calls only record the local switch state.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String TAG = "MiPushClient";

    private static volatile boolean sPushEnabled = true;

    private MiPushClient() {
    }

    /**
     * True only where the MIUI push service is present; never on this host.
     */
    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    /**
     * Asks the MIUI push service for a reg id. Without that service no reg id is ever delivered.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.w(TAG, "registerPush: MiPush not supported on this device, no reg id will be delivered");
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush");
    }

    public static void disablePush(Context context) {
        sPushEnabled = false;
    }

    public static void enablePush(Context context) {
        sPushEnabled = true;
    }

    /**
     * No reg id is ever issued here.
     */
    public static String getRegId(Context context) {
        return null;
    }

    /**
     * Clears the notifications MiPush has shown; none are ever shown on this host.
     */
    public static void clearNotification(Context context) {
    }
}
