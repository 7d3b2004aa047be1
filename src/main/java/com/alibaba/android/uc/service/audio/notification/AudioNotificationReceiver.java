/*
 * Forwards notification button broadcasts to one listener. register creates a receiver for the
 * actions "play", "next", "close" and "background" and registers it on the given context. Callers
 * then assign clickListener, and each non-empty action received is passed to its onClick.
 */
package com.alibaba.android.uc.service.audio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pnf.dex2jar6;

import unnamed.ClickListener;

public class AudioNotificationReceiver extends BroadcastReceiver {
    public ClickListener clickListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String action = intent.getAction();
        // Broadcasts with a null or empty action, or arriving before clickListener is assigned,
        // are dropped.
        if (!TextUtils.isEmpty(action) && clickListener != null) {
            clickListener.onClick(action);
        }
    }

    public static AudioNotificationReceiver register(Context context) {
        AudioNotificationReceiver receiver = new AudioNotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play");
        intentFilter.addAction("next");
        intentFilter.addAction("close");
        intentFilter.addAction("background");
        try {
            // From Android 13 (TIRAMISU) the receiver is registered as not exported, so other
            // apps' broadcasts do not reach it. A registration failure is printed, and the
            // receiver is still returned unregistered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiver;
    }
}
