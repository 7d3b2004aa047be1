/*
 * Keeps one service object per name in a map that all callers share and that is safe to use from
 * several threads.
 */
package com.norriria.android.phone.common.service.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the bank module's services, looked up by interface name.
 */
public final class ServiceManager {
    private static final Map<String, Object> sServices = new ConcurrentHashMap<String, Object>();

    private ServiceManager() {
    }

    public static Object findServiceByInterface(String name) {
        return name == null ? null : sServices.get(name);
    }

    public static void registerService(String name, Object service) {
        if (name == null) {
            return;
        }
        // ConcurrentHashMap rejects null keys and values, so null names are ignored and
        // registering null removes the name instead.
        if (service == null) {
            sServices.remove(name);
        } else {
            sServices.put(name, service);
        }
    }
}
