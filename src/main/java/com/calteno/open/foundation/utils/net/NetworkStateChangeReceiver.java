/*
 * Process-wide singleton that turns connectivity broadcasts into NetworkState callbacks.
 * Registration takes a baseline snapshot and then registers on the application context. Each
 * matching broadcast builds a new snapshot and replaces lastState before comparing it with the
 * previous one. A notification is one Runnable posted through ThreadManager that calls the
 * listeners in turn. Listeners may be added or removed from any thread because the list is
 * copy-on-write.
 */
package com.calteno.open.foundation.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description 监听系统网络变化广播，刷新 {@link NetworkUtil} 缓存，并在主线程通知已注册的监听者。
 * 只有连接状态或网络类型真正变化时才通知
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateChange";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NetworkStateChangeReceiver sInstance;

    private final CopyOnWriteArrayList<INetworkStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Prevents registering the same receiver twice. It is set only after registerReceiver
     * succeeds.
     */
    private volatile boolean registered;
    /**
     * Baseline for change detection. While it is null, the next broadcast always notifies.
     */
    private volatile NetworkState lastState;

    public static NetworkStateChangeReceiver getInstance() {
        if (sInstance == null) {
            synchronized (NetworkStateChangeReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkStateChangeReceiver();
                }
            }
        }
        return sInstance;
    }

    private NetworkStateChangeReceiver() {
    }

    @SuppressWarnings("deprecation")
    public void registerNetworkStateChangedReceiver(@Nullable Context context) {
        if (context == null || registered) {
            return;
        }
        try {
            // Taken before registering, so the first broadcast is compared with the state at
            // registration time rather than treated as a change.
            lastState = currentState();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The application context is used for both register and unregister, so the
            // registration is not tied to the caller's Activity and unregister matches it
            // whichever context is passed.
            context.getApplicationContext().registerReceiver(this, filter);
            registered = true;
        } catch (Throwable t) {
            Log.e(TAG, "register failed: " + t);
        }
    }

    public void unregisterNetworkStateChangedReceiver(@Nullable Context context) {
        if (context == null || !registered) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Throwable t) {
            Log.e(TAG, "unregister failed: " + t);
        }
        // Cleared even if unregisterReceiver threw, so a later register call can try again.
        registered = false;
    }

    public void registerNetworkStateChangedListener(@Nullable INetworkStateChangedListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener that is registered twice from being notified twice.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterNetworkStateChangedListener(@Nullable INetworkStateChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private static NetworkState currentState() {
        // Goes through NetworkUtil, so when NetworkArgs are injected, their NetworkInfo shapes the
        // snapshot.
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean wifi = NetworkUtil.isWifiConnected(info);
        // info cannot be null here, because connected is true only for a non-null info.
        boolean mobile = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        return new NetworkState(connected, wifi, mobile, NetworkUtil.getNetworkClassByNetworkInfo(info));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Refreshed first, so NetworkUtil's cached values already reflect this broadcast when
        // listeners run.
        NetworkUtil.refreshCache();
        final NetworkState state = currentState();
        NetworkState previous = lastState;
        lastState = state;
        // Only isConnected and networkClass are compared. Wi-Fi to LTE changes the class from
        // "wifi" to "4G" and notifies, while LTE to LTE is skipped; a change in isWifi or isMobile
        // alone never notifies.
        if (previous != null && previous.isConnected == state.isConnected
                && equalsClass(previous.networkClass, state.networkClass)) {
            return;
        }
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (INetworkStateChangedListener listener : listeners) {
                    // Each listener is isolated, so one that throws does not stop the rest.
                    // Iteration runs over a snapshot of the list, so changes made during dispatch
                    // take effect next time.
                    try {
                        listener.onStateChanged(state);
                    } catch (Throwable t) {
                        Log.e(TAG, "listener failed: " + t);
                    }
                }
            }
        });
    }

    private static boolean equalsClass(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public interface INetworkStateChangedListener {
        void onStateChanged(NetworkState state);
    }
}
