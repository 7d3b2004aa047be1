/*
 * Stand-in for com.alipay.mobile.nebula.provider.H5ConfigProvider (Nebula H5 container, the maker's
 * SDK; a host, not served): the container's switch and config values, registered by the host app.
 */
package com.alipay.mobile.nebula.provider;

public interface H5ConfigProvider {
    /** The config value under the key, or null when unset. */
    String getConfig(String key);
}
