/*
 * Turns broadcasts from notification buttons into calls on a click listener. register builds a
 * receiver with a filter for the four action strings that DefaultNotificationView puts on its
 * button intents, and registers it with the given context. onReceive hands each non-empty action
 * to the listener set through setNotificationSafeClickListener, which drops rapid repeats. The
 * returned instance is what unregister later removes. Each method first asks AndroidInstantRuntime
 * whether a replacement is registered under its key; if so, it forwards its arguments there and
 * skips its own body.
 */
package com.calteno.open.audio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * 音频通知栏点击事件 BroadcastReceiver
 *
 * 接收 play/next/close/background 点击并转交给 listener
 */
public class AudioNotificationReceiver extends BroadcastReceiver {
    private static transient IpChange $ipChange;

    /**
     * Plain action names, matched by the filter in register and set on the button intents built in
     * DefaultNotificationView.
     */
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_BACKGROUND = "background";

    private AbstractNotificationSafeClickListener notificationSafeClickListener;

    public static AudioNotificationReceiver register(Context context) {
        if(AndroidInstantRuntime.support($ipChange, "12813")){
            return (AudioNotificationReceiver) $ipChange.ipc$dispatch("12813", new Object[]{context});
        }
        AudioNotificationReceiver receiver = new AudioNotificationReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_CLOSE);
        intentFilter.addAction(ACTION_BACKGROUND);

        try{
            // From API 33 the receiver is registered as not exported, so it gets broadcasts from
            // this app and the system but not from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AndroidInstantRuntime.support($ipChange, "12743")){
            $ipChange.ipc$dispatch("12743", new Object[]{this, context, intent});
            return;
        }
        String action = intent.getAction();
        // Null or empty actions are dropped, as is any click that arrives before a listener has
        // been set.
        if(TextUtils.isEmpty(action)){
            return;
        }

        if(notificationSafeClickListener != null){
            notificationSafeClickListener.onClick(action);
        }
    }

    public void setNotificationSafeClickListener(
            AbstractNotificationSafeClickListener notificationSafeClickListener) {
        if(AndroidInstantRuntime.support($ipChange, "12862")){
            $ipChange.ipc$dispatch("12862", new Object[]{this, notificationSafeClickListener});
            return;
        }
        this.notificationSafeClickListener = notificationSafeClickListener;
    }

    public void unregister(Context context){
        if(AndroidInstantRuntime.support($ipChange, "12903")){
            $ipChange.ipc$dispatch("12903", new Object[]{this, context});
            return;
        }
        try{
            context.unregisterReceiver(this);
        }catch (Exception e){
            AssertUtil.fail(e);
        }
    }
}
