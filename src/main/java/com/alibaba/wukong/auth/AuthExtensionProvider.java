/*
 * Lets the host app supply extra cache headers, config switches, server URIs, HTTP DNS and the
 * main org id to AuthExtensionImpl through AuthConfig.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.http.DNS;

import java.net.URI;
import java.util.Map;

public interface AuthExtensionProvider {
    Map<String, String> getAddedCacheHeaders();

    boolean configSwitch(String key, boolean defaultValue);

    URI defaultServerURI();

    URI fixedServerURI();

    URI fixedShortServerURI();

    DNS getDNSForHttp();

    long mainOrgId();
}
