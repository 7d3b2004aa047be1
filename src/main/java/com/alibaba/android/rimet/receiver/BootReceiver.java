/*
 * Starts ListenPhoneService whenever this receiver gets a broadcast, unless the privacy dialog
 * still needs to be shown.
 */
package com.alibaba.android.rimet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.teleconf.service.ListenPhoneService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.privacy.PrivacyInterceptor;

public class BootReceiver extends BroadcastReceiver {

    private static transient IpChange $ipChange;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "44110")) {
            $ipChange.ipc$dispatch("44110", new Object[]{this, context, intent});
            return;
        }
        // Any failure, including a refused service start, is printed and swallowed, so the
        // receiver always returns normally.
        try {
            // Nothing starts until the privacy check passes; the intent's action is never checked,
            // so any broadcast routed here triggers the start.
            if (PrivacyInterceptor.isNeedShowPrivacyDialog()) {
                return;
            }
            Intent listenPhoneServiceIntent = new Intent(context, ListenPhoneService.class);
            context.startService(listenPhoneServiceIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
