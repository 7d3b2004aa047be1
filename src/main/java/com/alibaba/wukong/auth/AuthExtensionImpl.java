/*
 * Overrides the provider-driven hooks of AuthExtension by passing each call to the
 * AuthExtensionProvider registered in AuthConfig. With no provider it falls back to the base
 * behaviour, null, 0 or the caller's default. The provider is read again on each call, so it can
 * be installed after construction.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.selrovel.protocol.http.DNS;

import java.net.URI;
import java.util.Map;

/**
 * The selrovel channel env extension: includes token, heartbeat, sync, network,
 * etc.
 */
public class AuthExtensionImpl extends AuthExtension {

    public AuthExtensionImpl(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> cacheHeaders() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            Map<String, String> addedHeaders = AuthConfig.getAuthExtensionProvider().getAddedCacheHeaders();
            Map<String, String> headers = super.cacheHeaders();
            // Provider headers are merged after the base headers, so a provider key such as token
            // or wv overrides the built-in value.
            headers.putAll(addedHeaders);
            return headers;
        }

        return super.cacheHeaders();
        }

    @Override
    public boolean configSwitch(String key, boolean defaultValue) {

        if (AuthConfig.getAuthExtensionProvider() != null) {
            return AuthConfig.getAuthExtensionProvider().configSwitch(key, defaultValue);
        }

        // Without a provider the caller's default is returned, whereas the base class always
        // answers false.
        return defaultValue;
    }

    @Override
    public URI defaultServerURI() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            return AuthConfig.getAuthExtensionProvider().defaultServerURI();
        }
        return null;
    }

    @Override
    public URI fixedServerURI() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            return AuthConfig.getAuthExtensionProvider().fixedServerURI();
        }
        return null;
    }

    @Override
    public URI fixedShortServerURI() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            return AuthConfig.getAuthExtensionProvider().fixedShortServerURI();
        }
        return null;
    }

    @Override
    public DNS getDNSForHttp() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            return AuthConfig.getAuthExtensionProvider().getDNSForHttp();
        }
        return null;
    }

    @Override
    public long mainOrgId() {
        if (AuthConfig.getAuthExtensionProvider() != null) {
            // A non-zero id from the provider makes vipParams send orgId and store it in
            // sMainOrgId.
            return AuthConfig.getAuthExtensionProvider().mainOrgId();
        }
        return 0;
    }
}
