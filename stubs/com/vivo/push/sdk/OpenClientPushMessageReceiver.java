/*
 * Stand-in for the vivo push SDK receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver;
 * vendor push host, not served by any registry). The real SDK feeds it from the vivo push
 * service; there is none on this host, so the callbacks are never invoked by it.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the vivo push service sends these broadcasts; nothing to dispatch here.
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
