package com.alibaba.wukong;

/**
 * Told when the IM long connection comes up or goes down.
 */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected(String error);
}
