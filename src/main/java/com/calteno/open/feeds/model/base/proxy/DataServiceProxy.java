/*
 * Registers service implementations by interface and returns them directly through sync or,
 * through async, behind a cached dynamic proxy that passes every call to DataServiceProxyHandler.
 */
package com.calteno.open.feeds.model.base.proxy;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DataServiceProxy {

    private final ConcurrentMap<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    private final ConcurrentMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public synchronized <T> T async(Class<T> clazz) {
        T proxy = (T) proxies.get(clazz);
        // The handler keeps the service that is registered at this moment, and the proxy is
        // cached, so registerService must be called before the first async call for that
        // interface.
        if (proxy == null) {
            if (clazz.isInterface()) {
                proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz},
                        new DataServiceProxyHandler(services.get(clazz)));
            } else {
                throw new IllegalArgumentException("Not a interface: " + clazz);
            }
            proxies.put(clazz, proxy);
        }
        return proxy;
    }

    public synchronized <T> void registerService(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public synchronized <T> T sync(Class<T> clazz) {
        return (T) services.get(clazz);
    }

}
