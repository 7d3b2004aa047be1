/*
 * Stand-in for com.alipay.mobile.nebula.appcenter.H5AppDBService (Nebula H5 container, the maker's
 * SDK; a host, not served): installed H5 app packages (app id -> version), kept in memory.
 */
package com.alipay.mobile.nebula.appcenter;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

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

    /** The stored app at that version (any version when version is empty), or null if not installed. */
    public synchronized AppInfo getAppInfo(String appId, String version) {
        String stored = installed.get(appId);
        if (stored == null || (version != null && !version.isEmpty() && !version.equals(stored))) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.app_id = appId;
        info.version = stored;
        return info;
    }
}
