/*
 * Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy (Mriver mini-app container,
 * the maker's SDK; a host, not served): the container's store of per-app permission states
 * (scope -> granted). The default store keeps them in memory for the running process.
 */
package com.mpaas.mriver.base.proxy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ApiPermissionConfigManagerProxy {

    Map<String, Boolean> getAllPermissionStates(String appId);

    void setPermissionState(String appId, String scope, boolean granted);

    /** In-memory store used when the host registered no other. */
    class Default implements ApiPermissionConfigManagerProxy {
        private final Map<String, Map<String, Boolean>> states = new ConcurrentHashMap<>();

        @Override
        public Map<String, Boolean> getAllPermissionStates(String appId) {
            if (appId == null) {
                return null;
            }
            Map<String, Boolean> app = states.get(appId);
            if (app == null) {
                return null;
            }
            synchronized (app) {
                return new LinkedHashMap<>(app);
            }
        }

        @Override
        public void setPermissionState(String appId, String scope, boolean granted) {
            if (appId == null || scope == null) {
                return;
            }
            Map<String, Boolean> app = states.get(appId);
            if (app == null) {
                states.putIfAbsent(appId, new LinkedHashMap<String, Boolean>());
                app = states.get(appId);
            }
            synchronized (app) {
                app.put(scope, granted);
            }
        }
    }
}
