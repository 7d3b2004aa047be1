/*
 * Forwards the action string of each received broadcast to a listener. Intents with an empty
 * action, or arriving while no listener is assigned, are ignored. registerActions creates a
 * receiver for the play, next, close and background actions and returns it; the caller assigns
 * listener afterwards.
 */
package com.alibaba.android.uc.service.audio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pnf.dex2jar9;

public class NotificationReceiver extends BroadcastReceiver{

    public interface OnActionListener {
        void onClick(String action);
    }

    public OnActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar9.b(dex2jar9.a() ? 1 : 0);
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && listener != null) {
            listener.onClick(action);
        }
    }


    public static NotificationReceiver registerActions(Context context) {
        NotificationReceiver br = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        filter.addAction("next");
        filter.addAction("close");
        filter.addAction("background");

        try {
            // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
            // Any registration exception is only printed, and the receiver is returned either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(br, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return br;
    }
}
