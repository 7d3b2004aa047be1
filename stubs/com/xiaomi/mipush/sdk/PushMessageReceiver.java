/*
 * Stand-in for the Xiaomi MiPush SDK receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver;
 * vendor push host, not served by any registry). The real SDK feeds this receiver from the MIUI
 * push service; there is no such service on this host, so the callbacks are never invoked by it.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the MIUI push service sends these broadcasts; nothing to dispatch here.
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
