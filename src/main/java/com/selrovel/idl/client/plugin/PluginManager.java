/*
 * Registry of plugin services keyed by class, held in a static concurrent map. getService returns
 * the registered object, or on a miss asks DefaultPluginFactory for a default and stores it
 * through setService, so later lookups hit the map. setService overwrites any earlier entry,
 * logging a warning when one existed, and ignores a null class or service.
 */
package com.selrovel.idl.client.plugin;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static transient IpChange $ipChange;

    private static Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> T getService(Class<T> clazz) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"2935")) {
            return (T)ipChange.ipc$dispatch("2935", new Object[]{clazz});
        }
        if (clazz == null) {
            return null;
        }
        Object service = services.get(clazz);

        if (service == null) {
            service = DefaultPluginFactory.generate(clazz);
            if (service != null) {
                setService(clazz, service);
            }
        }
        return (T) service;
    }

    public static void setService(Class<?> clazz, Object service) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"3072")) {
            ipChange.ipc$dispatch("3072", new Object[]{clazz, service});
            return;
        }
        if (clazz == null || service == null) {
            return;
        }

        // Overwriting is allowed; the warning only records that an earlier service is being
        // replaced by this one.
        if (services.get(clazz) != null) {
            Log.w("PluginManager", clazz.getSimpleName() + "has been inject");
        }

        services.put(clazz, service);
    }
}
