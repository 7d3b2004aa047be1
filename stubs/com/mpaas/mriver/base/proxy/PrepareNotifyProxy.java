/*
 * Stand-in for com.mpaas.mriver.base.proxy.PrepareNotifyProxy (Mriver mini-app container, the maker's SDK;
 * a host, not served): where the container reports APM events (RVProxy-registered by the host).
 */
package com.mpaas.mriver.base.proxy;

public interface PrepareNotifyProxy {
    void apmEvent(String name, String param1, String param2, String param3, String param4);
}
