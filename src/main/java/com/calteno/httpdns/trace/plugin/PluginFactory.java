/*
 * Creates and caches one default implementation for each supported plugin interface, mapping the
 * interface class to its built-in class. The first call for an interface builds the instance and
 * stores it, so later calls get that same object.
 */
package com.calteno.httpdns.trace.plugin;

import com.calteno.httpdns.trace.plugin.networkadapter.DefaultDnsNetworkAdapter;
import com.calteno.httpdns.trace.plugin.networkadapter.DnsNetworkAdapter;
import com.calteno.httpdns.trace.plugin.trace.DefaultUtStat;
import com.calteno.httpdns.trace.plugin.trace.IUtStat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginFactory {
    private static Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    public static <T> T generate(Class<T> clz) {
        // Locking on the requested class lets different interfaces be built at the same time,
        // while two threads asking for the same one still share a single instance.
        synchronized (clz) {
            Object instance = instances.get(clz);
            if (instance == null) {
                if (IUtStat.class.equals(clz)) {
                    instance = new DefaultUtStat();
                } else if (IAssertUtils.class.equals(clz)) {
                    instance = new DefaultAssertUtils();
                } else if (ITraceLog.class.equals(clz)) {
                    instance = new DefaultTraceLog();
                } else if (IPermissionChecker.class.equals(clz)) {
                    instance = new DefaultPermissionCheckerChecker();
                } else if (DnsNetworkAdapter.class.equals(clz)) {
                    instance = new DefaultDnsNetworkAdapter();
                }

                // Unsupported classes yield null and are not cached, so each later call tries
                // again and again returns null.
                if (instance != null) {
                    instances.put(clz, instance);
                }
            }
            return (T) instance;
        }
    }
}
