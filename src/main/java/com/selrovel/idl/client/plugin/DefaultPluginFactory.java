/*
 * Builds the default plugin for a requested class and caches it per class in a concurrent map, so
 * later calls for that class get the same object. Only IGatewayProcessor has a default, a new
 * DefaultGatewayProcessor; any other class, or null, yields null and nothing is cached.
 * PluginManager calls this when no service has been set for a class.
 */
package com.selrovel.idl.client.plugin;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.plugin.plugins.DefaultGatewayProcessor;
import com.selrovel.idl.client.plugin.plugins.IGatewayProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultPluginFactory {
    private static transient IpChange $ipChange;
    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> pluginInstances =
            new ConcurrentHashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static <T> T generate(Class<T> clazz) {
        IpChange ipChange = $ipChange;
        // When a hook is installed and reports support for this key, it answers and the cache
        // lookup below is skipped.
        if (AndroidInstantRuntime.support(ipChange,"2887")) {
            return (T)ipChange.ipc$dispatch("2887", new Object[]{clazz});
        }
        Object ins = null;
        if (clazz != null) {
            ins = pluginInstances.get(clazz);
        }
        if (ins == null) {
            if (clazz == IGatewayProcessor.class) {
                ins = new DefaultGatewayProcessor();
            }
            if (ins != null) {
                pluginInstances.put(clazz, ins);
            }
        }
        return (T) ins;
    }
}
