/*
 * On construction, registers a local-broadcast receiver for four auth actions: login, kickout,
 * logout and disable. It forwards each matching Intent to the IAuthReceiverProxy that IMModule
 * returns. Only intents sent through LocalBroadcastManager in this process arrive. Each
 * construction registers another receiver, so two managers deliver every intent twice.
 */
package com.alibaba.wukong.auth.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wukong.auth.IAuthReceiverProxy;
import com.alibaba.wukong.im.context.IMModule;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Local broadcast receiver for auth status changes, including login, kickout, logout and disable events.
 */
public class AuthStatusManager {

    /**
     * Does no filtering of its own, because the IntentFilter already limits the actions. The
     * Context argument is not used.
     */
    public static class AuthReceiver extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        AuthReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "5")) {
                change.ipc$dispatch("5", new Object[]{this, context, intent});
                return;
            }
            // The proxy is looked up on every broadcast rather than cached, so delivery goes to
            // whatever IMModule returns at that moment.
            IMModule.getInstance().getService(IAuthReceiverProxy.class).onReceive(intent);
        }
    }

    public AuthStatusManager(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.LOGIN");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        filter.addAction("com.alibaba.wukong.auth.DISABLE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new AuthReceiver(), filter);
    }
}
