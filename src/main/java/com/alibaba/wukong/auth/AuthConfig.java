/*
 * Holds one process-wide AuthExtensionProvider in a static field, which AuthExtensionImpl reads on
 * every provider-backed call.
 */
package com.alibaba.wukong.auth;

public class AuthConfig {
    public static AuthExtensionProvider sProvider;

    public static AuthExtensionProvider getAuthExtensionProvider() {
        return sProvider;
    }

    public static void setAuthExtensionProvider(AuthExtensionProvider provider) {
        sProvider = provider;
    }
}
