package com.selrovel.protocol.android;

/**
 * Told about the long connection and the device network.
 */
public interface NetworkListener {

    void onConnected();

    void onConnectFailed(Exception exception);

    void onDisconnected(Exception exception);

    void onNetworkConnected();

    void onNetworkUnavailable();

    /**
     * One finished request (or received push) with its timings and sizes.
     */
    void onRequest(TrafficInfo trafficInfo);

    /**
     * Network state as seen by the app: the device network and whether the connection is up.
     */
    class NetworkState {
        public com.selrovel.protocol.network.Network.State networkState;
        public int lwpConnectState;
    }

    class TrafficInfo {
        public String url;
        public int responseCode;
        public String bizCode;
        public String bizSource;
        public long responseTime;
        public long wait2Send;
        public long timeout;
        public boolean requestForeground;
        public String networkType;
        public int networkState;
        public int connectStatus;
        public long requestDataLength;
        public long responseDataLength;
        public boolean isPush;
        public boolean localResponse;

        @Override
        public String toString() {
            return "TrafficInfo{url=" + url + ", code=" + responseCode + ", rt=" + responseTime
                    + ", req=" + requestDataLength + ", resp=" + responseDataLength + ", push=" + isPush + "}";
        }
    }

    /**
     * Listener with empty bodies, to override only what is needed.
     */
    class NetworkListenerAdapter implements NetworkListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectFailed(Exception exception) {
        }

        @Override
        public void onDisconnected(Exception exception) {
        }

        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onNetworkUnavailable() {
        }

        @Override
        public void onRequest(TrafficInfo trafficInfo) {
        }
    }
}
