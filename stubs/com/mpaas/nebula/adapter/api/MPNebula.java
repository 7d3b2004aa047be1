/*
 * Stand-in for com.mpaas.nebula.adapter.api.MPNebula (Nebula mini-app container, the maker's SDK; a
 * host, not served). Keeps the registered H5 plugins and dispatches an H5 event to them the way the
 * container does (interceptEvent first, then handleEvent); started apps are recorded as the running
 * app list, since there is no mini-app package runtime on this host.
 */
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MPNebula {

    private static final class Registration {
        final String className;
        final String scope;
        final String[] events;

        Registration(String className, String scope, String[] events) {
            this.className = className;
            this.scope = scope;
            this.events = events == null ? new String[0] : events;
        }
    }

    private static final List<Registration> PLUGINS = new CopyOnWriteArrayList<>();
    private static final Map<String, H5Plugin> INSTANCES = new ConcurrentHashMap<>();
    private static final Map<String, Bundle> RUNNING = new LinkedHashMap<>();

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        if (className != null) {
            PLUGINS.add(new Registration(className, scope, events));
        }
    }

    public static void setUa(H5UaProvider provider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), provider);
    }

    public static synchronized void startApp(String appId, Bundle params) {
        if (appId != null) {
            RUNNING.put(appId, params == null ? new Bundle() : params);
        }
    }

    public static synchronized boolean isAppRunning(String appId) {
        return RUNNING.containsKey(appId);
    }

    public static synchronized List<String> getRunningApps() {
        return new ArrayList<>(RUNNING.keySet());
    }

    public static synchronized void deleteAppInfo(String appId) {
        RUNNING.remove(appId);
    }

    private static final List<Map<String, String>> UPDATES = new CopyOnWriteArrayList<>();

    /**
     * Asks the package server for new versions of the given apps (appId to version). There is no
     * package server on this host, so the callback reports failure; the request is recorded
     * (getUpdateRequests).
     */
    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        if (apps != null) {
            UPDATES.add(new LinkedHashMap<>(apps));
        }
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    /** The update requests made so far (each: appId to version), oldest first. */
    public static List<Map<String, String>> getUpdateRequests() {
        return new ArrayList<>(UPDATES);
    }

    private static H5Plugin plugin(String className) throws Exception {
        H5Plugin plugin = INSTANCES.get(className);
        if (plugin == null) {
            plugin = (H5Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.onPrepare(new H5EventFilter());
            INSTANCES.put(className, plugin);
        }
        return plugin;
    }

    /**
     * Sends the event to the plugins registered for its action. Returns true once one handled it.
     */
    public static boolean dispatch(H5Event event, H5BridgeContext context) {
        List<H5Plugin> targets = new ArrayList<>();
        for (Registration registration : PLUGINS) {
            for (String action : registration.events) {
                if (action.equals(event.getAction())) {
                    try {
                        targets.add(plugin(registration.className));
                    } catch (Exception e) {
                        // plugin cannot be created; skip it
                    }
                    break;
                }
            }
        }
        for (H5Plugin plugin : targets) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5Plugin plugin : targets) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}
