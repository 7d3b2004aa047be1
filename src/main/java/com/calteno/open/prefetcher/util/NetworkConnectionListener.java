/*
 * Watches connectivity broadcasts and reports each change to one registered listener.
 * registerNetworkStateChangedReceiver stores the listener before it registers the receiver on the
 * application context, so onReceive always finds a listener to call.
 */
package com.calteno.open.prefetcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calteno.open.foundation.Foundation;

/**
 * network connection state listener
 */
public class NetworkConnectionListener {
    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(boolean isWifiChanged);
    }

    /**
     * Only one listener is held; a later registration replaces it.
     */
    private NetworkStateChangedListener listener;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that are not connectivity changes or arrive without a context or
            // intent.
            if (context == null || intent == null || !TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Passes true when there is an active network that reports itself available, and false
            // otherwise, including when there is no active network at all.
            if (info != null && info.isAvailable()) {
                listener.onNetworkStateChanged(true);
            }
            else {
                listener.onNetworkStateChanged(false);
            }
        }
    };

    /**
     * Registers the receiver for CONNECTIVITY_ACTION on the application context, so its lifetime
     * follows the application rather than any single component.
     */
    public void registerNetworkStateChangedReceiver(NetworkStateChangedListener listener) {
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Foundation.getApplication().registerReceiver(connectivityReceiver, intentFilter);
    }
}
