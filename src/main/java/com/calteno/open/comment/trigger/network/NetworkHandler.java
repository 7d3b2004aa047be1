/*
 * Turns system connectivity broadcasts into boolean notifications for subscribers of a shared
 * singleton. Registration through the singleton works at any time, but nothing is delivered until
 * the static init has attached a receiver to a context. Every broadcast produces a notification,
 * even when availability has not changed since the last one.
 */
package com.calteno.open.comment.trigger.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calteno.open.comment.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.INetworkStateTrigger;

public class NetworkHandler extends BaseTriggerHandler<INetworkStateTrigger> {
    private NetworkHandler() {
    }

    private static class NetworkHandlerHolder {
        private static final NetworkHandler instance = new NetworkHandler();
    }

    public static NetworkHandler getInstance() {
        return NetworkHandlerHolder.instance;
    }

    /**
     * Each call attaches a further receiver, so this should run once. A second call would deliver
     * every change twice.
     */
    public static void init(Context context) {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION
        );
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores malformed deliveries and any action other than the connectivity change
                // this filter was built for.
                if (context == null || intent == null || !TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return;
                }

                // The service lookup may yield null, in which case the broadcast is dropped
                // without notifying anyone.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // True only when an active network exists and reports itself available. No active
                // network at all yields false.
                NetworkHandler.getInstance().notifyTrigger(
                        networkInfo != null && networkInfo.isAvailable()
                );
            }
        }, filter);
    }
}
