/*
 * Singleton that publishes network availability as a Boolean. init registers a broadcast receiver
 * for connectivity changes on the given context. Each matching broadcast reads the active network
 * and notifies the shared instance's triggers with whether it is available.
 */
package com.calteno.open.seer.trigger.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.INetworkStateTrigger;

public class NetworkHandler extends BaseTriggerHandler<INetworkStateTrigger> {

    public static NetworkHandler getInstance() {
        return NetworkHandler.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final NetworkHandler instance = new NetworkHandler();
    }

    public static void init(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a context or intent, or with any other action, produce no
                // notification.
                if (context == null
                        || intent == null
                        || !TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                    return;
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without a connectivity service nothing is sent, not even false, so triggers keep
                // their last known state.
                if (cm == null) {
                    return;
                }

                // A null NetworkInfo means there is no active network, which is reported as false.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                NetworkHandler.getInstance().notifyTrigger(networkInfo != null && networkInfo.isAvailable());
            }
        }, filter);
    }

    /**
     * Empty and private because init does the receiver registration statically.
     */
    private NetworkHandler() {

    }
}
