package com.alibaba.lightapp.runtime.rpc.proxy;

/**
 * Lets web plugins clear the app's message notification and bring an ongoing call back to front
 * (implemented by impl.MessageNotificationProxyImpl, found through ProxyFactory2).
 */
public interface MessageNotificationProxy {

    void cancelMessageNotification();

    void switchToOngoing();
}
