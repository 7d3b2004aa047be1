/*
 * Stand-in for com.mpaas.mriver.integration.keepalive.singletask.KeepAliveInfoStore (Mriver
 * mini-app container, the maker's SDK; a host, not served): the container screens' proxies kept
 * alive, one per screen class, in memory.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KeepAliveInfoStore {

    private static final Map<String, KeepAliveActivityProxy> PROXIES = new HashMap<>();

    public static synchronized KeepAliveActivityProxy findProxy(String activityClassName) {
        return PROXIES.get(activityClassName);
    }

    public static synchronized void saveKeepAliveInfo(Activity activity, KeepAliveActivityProxy proxy) {
        PROXIES.put(activity.getClass().getName(), proxy);
    }

    static synchronized void remove(KeepAliveActivityProxy proxy) {
        PROXIES.values().remove(proxy);
    }
}
