/*
 * Reports whether the device has a connected network, using the context held by DnsEnv. It can
 * also forward connectivity broadcasts to a listener. Until DnsEnv has a context, the check
 * returns false and registration does nothing.
 */
package com.calteno.httpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calteno.httpdns.helper.DnsEnv;

/**
 * Network state for the DNS module, read from the connectivity service of the DNS context.
 */
public final class NetWorkUtils {

    /**
     * Told when the device gains or loses a network.
     */
    public interface NetworkStateChangedListener {

        void onNetworkStateChanged(boolean hasNet);
    }

    private NetWorkUtils() {
    }

    /**
     * Returns false when there is no context, no ConnectivityManager or no active network. It also
     * returns false when reading network state throws a SecurityException.
     */
    public static boolean isNetworkConnected() {
        Context context = DnsEnv.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Each call registers one more receiver on the DNS context, and the receiver is not kept here.
     * The listener gets isNetworkConnected() read again at broadcast time, not data from the
     * intent, so one change can be reported as the same state more than once.
     */
    public static void registerNetworkStateChangedReceiver(final NetworkStateChangedListener listener) {
        Context context = DnsEnv.getInstance().getContext();
        if (context == null || listener == null) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                listener.onNetworkStateChanged(isNetworkConnected());
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
