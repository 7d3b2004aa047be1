/*
 * Bridges device network changes into the app's broadcast hub: one call registers a listener on
 * the shared receiver, and each state change is rebroadcast under the application network-state
 * event id with the new state as payload.
 */
package com.alibaba.android.uc.utils;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;

public class NetworkUtils {

    /**
     * 初始化网络连接广播接收器
     */
    public static void registerNetworkChangedReceiver() {
        NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(new NetworkStateChangeReceiver.INetworkStateChangedListener() {
            @Override
            public void onStateChanged(NetworkState state) {
                BroadcastHub.broadcast(BroadcastEventId.ApplicationId.ON_NETWORK_STATE_CHANGE, state);
            }
        });
    }
}
