/*
 * Stand-in for com.alipay.mobile.nebula.appcenter.H5AppDBService (Nebula H5 container, the maker's
 * SDK; a host, not served): installed H5 app packages (app id -> version), kept in memory.
 */
package com.alipay.mobile.nebula.appcenter;

import java.util.HashMap;
import java.util.Map;

public class H5AppDBService {

    private final Map<String, String> installed = new HashMap<>();

    public synchronized void insertInstalledAppInfo(String appId, String version) {
        installed.put(appId, version);
    }

    public synchronized Map<String, String> getInstalledApp() {
        return new HashMap<>(installed);
    }
}
