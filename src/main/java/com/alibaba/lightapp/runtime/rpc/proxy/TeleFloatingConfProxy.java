package com.alibaba.lightapp.runtime.rpc.proxy;

/**
 * Shows the floating window of an ongoing conference (impl.TeleFloatingConfProxyImpl).
 */
public interface TeleFloatingConfProxy {

    void startShowFloating();
}
