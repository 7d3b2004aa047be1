/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): engine helpers; the client's extend config script (none set on this host).
 */
package com.alibaba.ariver.engine.api;

public class EngineUtils {
    private static volatile String clientExtendConfig;

    public static String getClientExtendConfig() {
        return clientExtendConfig;
    }
}
