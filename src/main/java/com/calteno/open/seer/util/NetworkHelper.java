/*
 * Forwards system connectivity-change broadcasts to one listener as a connected or disconnected
 * flag. registerNetworkStateChangedReceiver stores the listener in a static field and registers a
 * single shared receiver for the connectivity action. On each broadcast the receiver reads the
 * active network and calls that listener. Because the listener is static, a later registration
 * replaces the listener that every earlier registration of the receiver reports to.
 */
package com.calteno.open.seer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NetworkHelper {
    private static transient IpChange $ipChange;
    /**
     * Written by registerNetworkStateChangedReceiver and read by the receiver; one listener is
     * shared process-wide.
     */
    private static NetworkStateChangedListener listener;
    private static final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "33412")) {
                change.ipc$dispatch("33412", new Object[]{this, context, intent});
            } else if (context != null && intent != null && TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // A missing active network, or one reported as unavailable, maps to false;
                // otherwise the listener gets true. The listener is called without a null check,
                // so it must be set through registerNetworkStateChangedReceiver before broadcasts
                // arrive.
                if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                    NetworkHelper.listener.onNetworkStateChanged(false);
                } else {
                    NetworkHelper.listener.onNetworkStateChanged(true);
                }
            }
        }
    };

    public static void registerNetworkStateChangedReceiver(Context context, NetworkStateChangedListener onChangedListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33440")) {
            change.ipc$dispatch("33440", new Object[]{context, onChangedListener});
            return;
        }
        listener = onChangedListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(boolean connected);
    }
}
