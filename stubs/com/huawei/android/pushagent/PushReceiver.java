/*
 * Stand-in for the Huawei push agent SDK (com.huawei.android.pushagent.PushReceiver; vendor push
 * host, not served by any registry). There is no Huawei push service on this host: getToken never
 * leads to onToken, so no token is ever delivered; the switches are only recorded locally.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "HwPushReceiver";

    private static volatile boolean sReceiveNotifyMsg = true;
    private static volatile boolean sReceiveNormalMsg = true;

    /**
     * Asks the Huawei push service for a token; without that service no token arrives.
     */
    public static void getToken(Context context) {
        Log.w(TAG, "getToken: Huawei push not supported on this device, no token will be delivered");
    }

    public static void deregisterToken(Context context, String token) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        sReceiveNotifyMsg = enable;
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
        sReceiveNormalMsg = enable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the Huawei push service sends these broadcasts; nothing to dispatch here.
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onNotifyClickMsg(Context context, String msg) {
    }

    public void onNotifyBtnClick(Context context, int action, String extra, Bundle extras) {
    }
}
