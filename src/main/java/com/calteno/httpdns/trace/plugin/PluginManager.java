/*
 * Hands out the service for an interface, preferring an implementation registered through
 * setService and otherwise falling back to the factory default, which is then kept here.
 */
package com.calteno.httpdns.trace.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    private static Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static  <T> T getService(Class<T> interfaceClz) {
        // Not locked; concurrent first calls may both reach the factory, which returns its one
        // cached instance to each of them.
        Object service = services.get(interfaceClz);
        if (service == null) {
            service =  PluginFactory.generate(interfaceClz);
            if (service != null) {
                setService(interfaceClz, service);
            }
        }
        return (T) service;
    }

    /**
     * Replaces any existing entry, so a custom implementation can be set before or after the
     * default was created.
     */
    public static void setService(Class<?> interfaceClz, Object serviceImpl) {
        services.put(interfaceClz, serviceImpl);
    }
}
