/*
 * Callback interface that reports connection progress: the start of a connect, ping start and end
 * with timing, and connect success or failure, each tagged with the IP or IPv6 details.
 */
package com.selrovel.protocol;

public interface LWPConnectListener {
    void onStartConnect(String ip, boolean isMain);

    void onPingStart(String ip, boolean ipv6, boolean isRetry);

    void onPingEnd(boolean isSuccess, boolean ipv6, String ip, long time);

    void onConnectSuccess(String ip, boolean isMain);

    void onConnectFailed(String message, boolean ipv6, Exception exception);
}
