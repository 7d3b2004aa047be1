/*
 * Immutable snapshot of network status that NetworkStateChangeReceiver builds and hands to its
 * listeners. Its public final fields are set once in the constructor.
 */
package com.calteno.open.foundation.utils.net;

import androidx.annotation.NonNull;

/**
 * 网络变化时下发的状态快照
 */
public class NetworkState {

    public final boolean isConnected;
    public final boolean isWifi;
    public final boolean isMobile;
    /**
     * {@link NetworkUtil#getNetworkClassByNetworkInfo} 的取值
     */
    public final String networkClass;

    /**
     * isWifi and isMobile are stored as given, with no check against isConnected or networkClass.
     */
    public NetworkState(boolean isConnected, boolean isWifi, boolean isMobile, String networkClass) {
        this.isConnected = isConnected;
        this.isWifi = isWifi;
        this.isMobile = isMobile;
        this.networkClass = networkClass;
    }

    @NonNull
    @Override
    public String toString() {
        return "NetworkState{isConnected=" + isConnected + ", isWifi=" + isWifi + ", isMobile=" + isMobile
                + ", networkClass=" + networkClass + "}";
    }
}
