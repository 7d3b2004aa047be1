/*
 * Stand-in for com.mpaas.nebula.adapter.api.MPTinyHelper (mPaaS Nebula mini-program adapter, the
 * maker's SDK; a host, not served): the mini-program virtual host, the loading view class and the
 * per-app permission settings (scope -> granted), kept in memory.
 */
package com.mpaas.nebula.adapter.api;

import java.util.HashMap;
import java.util.Map;

public class MPTinyHelper {

    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    private final Map<String, Map<String, Boolean>> settings = new HashMap<>();
    private String tinyAppVHost;
    private Class<?> loadingViewClass;

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    public void setTinyAppVHost(String host) {
        this.tinyAppVHost = host;
    }

    public String getTinyAppVHost() {
        return tinyAppVHost;
    }

    public void setLoadingViewClass(Class<?> clazz) {
        this.loadingViewClass = clazz;
    }

    public Class<?> getLoadingViewClass() {
        return loadingViewClass;
    }

    public synchronized Map<String, Boolean> getMiniProgramSetting(String appId) {
        Map<String, Boolean> map = settings.get(appId);
        return map == null ? new HashMap<String, Boolean>() : new HashMap<>(map);
    }

    public synchronized void updateMiniProgramSetting(String appId, String scope, boolean granted) {
        Map<String, Boolean> map = settings.get(appId);
        if (map == null) {
            map = new HashMap<>();
            settings.put(appId, map);
        }
        map.put(scope, granted);
    }
}
