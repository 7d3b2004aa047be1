/*
 * Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk, maker's native security
 * library; not served). Host stand-in: keys, crypto and device checks are done in plain Java.
 */
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getString(String key);

    int putString(String key, String value);

    void removeString(String key);
}
