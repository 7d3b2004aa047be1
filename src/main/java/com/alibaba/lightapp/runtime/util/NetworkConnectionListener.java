/*
 * Watches Android connectivity broadcasts and reports connected or disconnected to one callback.
 * registerNetworkStateChangedReceiver stores the callback, then registers the receiver on the
 * application context for CONNECTIVITY_ACTION. Each broadcast checks the active network and calls
 * the stored listener with the result.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;

public class NetworkConnectionListener {

    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(boolean connected);
    }

    /**
     * Set only by registerNetworkStateChangedReceiver; a later registration replaces the previous
     * listener.
     */
    private NetworkStateChangedListener networkStateChangedListener;

    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            // Other actions are ignored, although the filter admits only this one.
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Connected means an active network exists and reports itself available; having no
                // active network counts as disconnected.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkStateChangedListener.onNetworkStateChanged(true);
                } else {
                    networkStateChangedListener.onNetworkStateChanged(false);
                }
            }
        }
    };

    public void registerNetworkStateChangedReceiver(NetworkStateChangedListener listener) {
        this.networkStateChangedListener = listener;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application context is used, so the registration outlives any single Activity.
        Context context = DingtalkBase.getInstance().getApplication();
        context.registerReceiver(networkChangeReceiver, filter);
    }
}
