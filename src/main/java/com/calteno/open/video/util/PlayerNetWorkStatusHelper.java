/*
 * Reports whether the device is on Wi-Fi, on mobile data or on neither. The static query answers
 * on demand, and the nested receiver pushes each change to an observer after a connectivity-change
 * broadcast. registerReceiver must run before unRegisterReceiver, because the second call
 * unregisters the receiver that the first call creates. The receiver keeps its own copy of the
 * observer reference, so later changes to the helper's field do not reach a receiver that is
 * already registered.
 */
package com.calteno.open.video.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PlayerNetWorkStatusHelper {

    /**
     * This observer is handed to each receiver that registerReceiver builds.
     */
    private PlayerNetWorkReceiver.NetStateChangeObserver observer;
    private PlayerNetWorkReceiver receiver;

    //全局Context，使用Application 即可
    private Context context;

    public PlayerNetWorkStatusHelper(Context mContext, PlayerNetWorkReceiver.NetStateChangeObserver observer) {
        this.context = mContext;
        this.observer = observer;
    }

    //获取当前网络状态的方法
    public static NetworkType getNetworkState(Context context) {
        // Wi-Fi is checked before mobile, so a device with both connected or connecting reports
        // NETWORK_WIFI, and a missing service at any step yields NETWORK_UNKNOWN.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        @SuppressLint("MissingPermission") NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, the check ends before the per-type
        // lookups.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            NetworkInfo.State state = wifiNetInfo.getState();
            if (state != null) {
                // A Wi-Fi link that is still connecting already counts as Wi-Fi.
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_WIFI;
                }
            }
        }

        NetworkInfo mobileNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetInfo != null) {
            NetworkInfo.State state = mobileNetInfo.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_MOBILE;
                }
            }
        }
        // Reached when neither the Wi-Fi entry nor the mobile entry is connected or connecting.
        return NetworkType.NETWORK_UNKNOWN;
    }

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN
    }

    // 注册网络状态广播
    public void registerReceiver() {
        // Each call builds a new receiver with the observer held at that moment, so pair every
        // call with one unRegisterReceiver.
        receiver = new PlayerNetWorkReceiver(observer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    // 取消网络注册广播
    public void unRegisterReceiver() {
        // Unregisters the receiver from the last registerReceiver call, so registerReceiver must
        // have run first; nulling the observer afterwards only affects later registrations.
        context.unregisterReceiver(receiver);
        observer = null;
    }

    public static class PlayerNetWorkReceiver extends BroadcastReceiver {
        private NetStateChangeObserver observer;

        public PlayerNetWorkReceiver(NetStateChangeObserver observer) {
            this.observer = observer;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            // Other intent actions are ignored, so the observer hears only connectivity changes.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                notifyNetworkState(context);
            }

        }

        /**
         * Unlike getNetworkState, this looks only at the active network and requires it to be
         * connected, so a link that is still connecting is reported as NETWORK_UNKNOWN here.
         */
        private void notifyNetworkState(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            if (netInfo == null || !netInfo.isConnected()) {
                // 更新UI的代码
                observer.onNetworkTypeChange(NetworkType.NETWORK_UNKNOWN);
                return;
            }
            // The type of the active network alone decides between Wi-Fi and mobile.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 更新UI的代码
                observer.onNetworkTypeChange(NetworkType.NETWORK_WIFI);

            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 更新UI的代码
                observer.onNetworkTypeChange(NetworkType.NETWORK_MOBILE);

            } else {
                // 更新UI的代码
                observer.onNetworkTypeChange(NetworkType.NETWORK_UNKNOWN);
            }
        }

        /**
         * Called on the main thread for every connectivity broadcast, so the same type can arrive
         * several times in a row.
         */
        public interface NetStateChangeObserver {
            void onNetworkTypeChange(NetworkType networkType);
        }

    }

}
