/*
 * Stand-in for com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage (Mriver mini-app container,
 * the maker's SDK; a host, not served): install state of mini-app packages (app id, version and
 * install path), kept in memory; empty until a package is installed on this host.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import java.util.HashMap;
import java.util.Map;

public class AppStatusStorage {

    private static final AppStatusStorage INSTANCE = new AppStatusStorage();

    /** app id -> installed version */
    private final Map<String, String> installed = new HashMap<>();
    /** app id + "_" + version -> install path */
    private final Map<String, String> paths = new HashMap<>();

    public static AppStatusStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void setInstalled(String appId, String version, String path) {
        installed.put(appId, version);
        paths.put(appId + "_" + version, path);
    }

    public synchronized Map<String, String> getInstalledApp() {
        return new HashMap<>(installed);
    }

    public synchronized String getInstalledPath(String appId, String version, int type) {
        return paths.get(appId + "_" + version);
    }
}
