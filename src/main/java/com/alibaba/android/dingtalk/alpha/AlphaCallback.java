package com.alibaba.android.dingtalk.alpha;

/**
 * Called by the native alpha library (registered through AlphaManager.registerCallback) when a
 * device connects, sends data, disconnects, or an error occurs.
 */
public interface AlphaCallback {

    void onConnected(int sock, String ip, int port);

    void onReceive(int sock, byte[] data);

    void onDisconnected(int sock);

    void onError(int code, String msg);
}
